package com.landaria.echatsdk.utils.pub;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's content picker, for when the SDK's own picker cannot read the gallery: images and
 * videos, one or several, answered to the activity under requestCode.
 */
public final class PickerCase {

    private PickerCase() {
    }

    public static void getContent(Activity activity, boolean multiple, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"})
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }
}
