package com.landaria.echatsdk.utils.pub.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * Loads remote images for the SDK screens. The host may supply its own through
 * EChatSDK.setImageLoader; EChatImageUtils has a built-in one otherwise.
 */
public interface EChatImageLoader {

    /**
     * Decodes the image at about width x height and hands it to the callback on the main thread.
     */
    void loadBitmap(Context context, String url, int width, int height, CustomCallback<Bitmap> callback);

    void loadDrawable(Context context, String url, int width, int height, CustomCallback<Drawable> callback);

    /**
     * Shows placeholder at once, then the loaded icon.
     */
    void loadBoxIcon(Context context, String url, @DrawableRes int placeholder, ImageView imageView);

    /**
     * Result of a load, delivered on the main thread.
     */
    interface CustomCallback<T> {
        void set(T value);

        /**
         * The load failed; placeholder may be null.
         */
        void clear(Drawable placeholder);
    }
}
