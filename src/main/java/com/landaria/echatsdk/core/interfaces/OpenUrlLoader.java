package com.landaria.echatsdk.core.interfaces;

import android.app.Activity;

/**
 * Host-supplied URL router, asked first when the H5 page opens a link that others may handle.
 */
public interface OpenUrlLoader {
    /**
     * @return true when the host opened the URL itself; false lets the SDK open it.
     */
    boolean openUrl(Activity activity, String url);
}
