package com.landaria.echatsdk.core.interfaces;

/**
 * Host-supplied image viewer hook, set through EChatSDK.setImageBrowserLoader. The SDK keeps the
 * instance and calls none of its members yet.
 */
public interface ImageBrowserLoader {
}
