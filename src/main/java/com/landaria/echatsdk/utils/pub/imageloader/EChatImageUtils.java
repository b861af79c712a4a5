package com.landaria.echatsdk.utils.pub.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the image loader used by the SDK screens. Until the host sets one, a built-in loader
 * downloads with the SDK's OkHttp client and decodes with BitmapFactory.
 */
public class EChatImageUtils {
    private static final EChatImageLoader DEFAULT_LOADER = new DefaultImageLoader();
    private static volatile EChatImageLoader imageLoader;

    /**
     * Never null.
     */
    public static EChatImageLoader getImageLoader() {
        EChatImageLoader loader = imageLoader;
        return loader != null ? loader : DEFAULT_LOADER;
    }

    /**
     * A null loader brings back the built-in one.
     */
    public static void setImageLoader(EChatImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * Downloads on an IO thread and answers on the main thread.
     */
    static class DefaultImageLoader implements EChatImageLoader {

        @Override
        public void loadBitmap(final Context context, final String url, final int width, final int height,
                               final CustomCallback<Bitmap> callback) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Bitmap>() {
                @Override
                public Bitmap doInBackground() throws Throwable {
                    return download(context, url, width, height);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        callback.set(bitmap);
                    } else {
                        callback.clear(null);
                    }
                }

                @Override
                public void onFail(Throwable t) {
                    callback.clear(null);
                }
            });
        }

        @Override
        public void loadDrawable(final Context context, String url, int width, int height,
                                 final CustomCallback<Drawable> callback) {
            loadBitmap(context, url, width, height, new CustomCallback<Bitmap>() {
                @Override
                public void set(Bitmap value) {
                    callback.set(new BitmapDrawable(context.getResources(), value));
                }

                @Override
                public void clear(Drawable placeholder) {
                    callback.clear(placeholder);
                }
            });
        }

        /**
         * The url is kept as the view's tag, so a recycled row does not get an older row's icon.
         */
        @Override
        public void loadBoxIcon(Context context, final String url, int placeholder, final ImageView imageView) {
            imageView.setImageResource(placeholder);
            imageView.setTag(url);
            int size = Math.max(imageView.getWidth(), imageView.getHeight());
            loadBitmap(context, url, size, size, new CustomCallback<Bitmap>() {
                @Override
                public void set(Bitmap value) {
                    if (url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(value);
                    }
                }

                @Override
                public void clear(Drawable placeholder) {
                }
            });
        }

        /**
         * Sizes of 0 or less decode at full size; otherwise the largest power-of-two sample that
         * keeps both sides at least width x height is used.
         */
        static Bitmap download(Context context, String url, int width, int height) throws Exception {
            Request request = new Request.Builder().url(url).build();
            try (Response response = RequestUtils.getInstance(context).getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                byte[] bytes = response.body().bytes();
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (width > 0 && height > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    int sample = 1;
                    while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                        sample *= 2;
                    }
                    options.inSampleSize = sample;
                    options.inJustDecodeBounds = false;
                }
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        }
    }
}
