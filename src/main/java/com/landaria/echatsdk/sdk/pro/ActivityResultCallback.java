package com.landaria.echatsdk.sdk.pro;

import android.content.Intent;

/**
 * ActivityResultCallback.
 */
public interface ActivityResultCallback {
    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
