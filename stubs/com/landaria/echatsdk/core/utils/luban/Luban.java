// Stand-in for Luban (image compression), which is not served (see the class comment).
package com.landaria.echatsdk.core.utils.luban;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Luban, the image compressor the SDK repackages (not served), in the SDK's variant
 * that takes paths (String or File) and content Uris. with(context).load(list).setTargetDir(dir)
 * .ignoreBy(kb).get(): an image up to ignoreBy KB comes back as it was given (File for a path,
 * the Uri for a Uri); a larger one is scaled down (sides halved until the long side is at most
 * 1280 px) and saved as JPEG (quality 60) in the target folder, coming back as that File. An item
 * that cannot be read comes back unchanged.
 */
public final class Luban {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private String targetDir;
    private int ignoreKb = 100;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public <T> Luban load(List<T> list) {
        items.addAll(list);
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public List<Object> get() throws IOException {
        List<Object> result = new ArrayList<>();
        for (Object item : items) {
            Object source = item instanceof String ? new File((String) item) : item;
            long size = sizeOf(source);
            if (size <= (long) ignoreKb * 1024) {
                result.add(source);
                continue;
            }
            File out = compress(source, result.size());
            result.add(out != null ? out : source);
        }
        return result;
    }

    private long sizeOf(Object source) {
        if (source instanceof File) {
            return ((File) source).length();
        }
        try (InputStream in = open(source)) {
            long size = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                size += read;
            }
            return size;
        } catch (IOException e) {
            return 0;
        }
    }

    private InputStream open(Object source) throws IOException {
        if (source instanceof File) {
            return new java.io.FileInputStream((File) source);
        }
        ContentResolver resolver = context.getContentResolver();
        InputStream in = resolver.openInputStream((Uri) source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        return in;
    }

    private File compress(Object source, int index) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        File dir = new File(targetDir);
        dir.mkdirs();
        File out = new File(dir, "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
