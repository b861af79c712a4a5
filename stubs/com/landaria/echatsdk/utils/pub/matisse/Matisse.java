// Stand-in for Matisse (media picker), repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.utils.pub.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stands in for Matisse, the media picker the SDK repackages (not served). Matisse.from(activity)
 * .choose(types)... .forResult(code) opens the system's document picker for those types (several
 * items when more than one may be chosen); obtainResult reads the chosen items back, dropping
 * those the filters refuse or that exceed maxFileSize (the size listener is told). The picker's
 * own grid, capture and "original" switch are not drawn: obtainOriginalState is always false.
 */
public final class Matisse {

    /**
     * The selection being made, read back by obtainResult (one picker is open at a time).
     */
    static SelectionCreator current;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        SelectionCreator selection = current;
        if (selection == null) {
            return uris;
        }
        Context context = Utils.getApp();
        List<Uri> passed = new ArrayList<>();
        boolean overSize = false;
        for (Uri uri : uris) {
            long size = sizeOf(context.getContentResolver(), uri);
            if (selection.maxFileSize > 0 && size > selection.maxFileSize) {
                overSize = true;
                continue;
            }
            String type = context.getContentResolver().getType(uri);
            boolean refused = false;
            for (Filter filter : selection.filters) {
                if (filter.filter(context, uri, type, size) != null) {
                    refused = true;
                    break;
                }
            }
            if (!refused) {
                passed.add(uri);
            }
        }
        if (overSize && selection.maxFileSizeListener != null) {
            selection.maxFileSizeListener.triggerLimit();
        }
        return passed;
    }

    /**
     * File items give their path; other items their URI text.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            paths.add(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        }
        return paths;
    }

    public static boolean obtainOriginalState(Intent data) {
        return false;
    }

    static long sizeOf(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new java.io.File(uri.getPath()).length();
        }
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception ignore) {
        }
        return 0;
    }
}
