/*
 * Refuses GIFs that are too big in bytes or too small in pixels when the picker asks, by returning
 * an error text, and lets anything else through by returning null. The byte size is checked first,
 * so an oversized GIF is refused without opening its stream. Only the image bounds are decoded,
 * never its pixels.
 */
package com.landaria.echatsdk.utils.pub.matisse;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Picker rule for GIFs: one smaller than minWidth x minHeight, or larger than maxSize bytes, is
 * refused. Other types pass.
 */
public class GifSizeFilter extends Filter {

    public final int minWidth;
    public final int minHeight;
    public final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Uri uri, String mimeType, long size) {
        // Types other than GIF pass without being checked.
        if (!MimeType.GIF.mimeTypeName.equals(mimeType)) {
            return null;
        }
        if (size > maxSize) {
            return "GIF too large";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A GIF whose stream cannot be opened or read passes instead of being refused.
            return null;
        }
        if (options.outWidth < minWidth || options.outHeight < minHeight) {
            return "GIF too small";
        }
        return null;
    }
}
