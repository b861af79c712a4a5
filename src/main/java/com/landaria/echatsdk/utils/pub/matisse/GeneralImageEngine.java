package com.landaria.echatsdk.utils.pub.matisse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.landaria.echatsdk.utils.pub.imageloader.EChatImageLoader;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageUtils;

/**
 * The picker's image engine: thumbnails and previews through the SDK's image loader.
 */
public class GeneralImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        loadImage(context, resize, resize, imageView, uri);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, final ImageView imageView, Uri uri) {
        EChatImageUtils.getImageLoader().loadBitmap(context, uri.toString(), resizeX, resizeY,
                new EChatImageLoader.CustomCallback<Bitmap>() {
                    @Override
                    public void set(Bitmap value) {
                        imageView.setImageBitmap(value);
                    }

                    @Override
                    public void clear(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }
                });
    }
}
