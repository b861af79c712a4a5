package com.landaria.echatsdk.ui.browser.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Material's bottom sheet dialog, also telling its content whether the sheet is fully expanded,
 * so that a scrolling page inside can keep drags to itself instead of moving the sheet.
 */
public class EChatBottomSheetDialog extends BottomSheetDialog {

    public EChatBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public EChatBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * The dialog's outer container, which holds the CoordinatorLayout (R.id.coordinator) of the
     * sheet; null before the content is set.
     */
    public FrameLayout getContainer() {
        View coordinator = findViewById(com.google.android.material.R.id.coordinator);
        return coordinator == null ? null : (FrameLayout) coordinator.getParent();
    }

    /**
     * True while the sheet is fully expanded: then drags belong to the content, not the sheet.
     */
    public boolean shouldDisallowIntercept() {
        return getBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED;
    }
}
