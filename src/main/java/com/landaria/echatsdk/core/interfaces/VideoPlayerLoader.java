package com.landaria.echatsdk.core.interfaces;

/**
 * Host-supplied video player hook, set through EChatSDK.setVideoPlayerLoader. The SDK keeps the
 * instance and calls none of its members yet.
 */
public interface VideoPlayerLoader {
}
