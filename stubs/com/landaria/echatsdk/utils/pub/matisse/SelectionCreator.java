// Stand-in for Matisse (media picker), repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.utils.pub.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stands in for Matisse's SelectionCreator: the picker's settings, then forResult opens it. Only
 * the types, the number of items, the filters and the size limit change what the stand-in does;
 * the look (theme, grid, scale, thumbnails), capture and the host's picker option are ignored.
 */
public final class SelectionCreator {

    final Activity activity;
    final Set<MimeType> mimeTypes;
    final List<Filter> filters = new ArrayList<>();
    long maxFileSize;
    OnMaxFileSizeListener maxFileSizeListener;
    int maxImageSelectable = 1;
    int maxVideoSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator capture(boolean capture) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator pickerOption(Object option) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator maxFileSize(long maxBytes) {
        this.maxFileSize = maxBytes;
        return this;
    }

    public SelectionCreator setOnMaxFileSizeListener(OnMaxFileSizeListener listener) {
        this.maxFileSizeListener = listener;
        return this;
    }

    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        this.maxImageSelectable = maxImageSelectable;
        this.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        List<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.mimeTypeName);
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.size() == 1 ? types.get(0) : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, Math.max(maxImageSelectable, maxVideoSelectable) > 1);
        Matisse.current = this;
        activity.startActivityForResult(intent, requestCode);
    }
}
