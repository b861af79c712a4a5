package com.landaria.echatsdk.core.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ColorUtils;
import com.landaria.echatsdk.core.R;

/**
 * The title bar of a CommonActivity: a toolbar with the title and an optional logo, above a
 * content area (scrolling or not) that receives the screen's layout. The activity sets bindLayout()
 * as its content before calling getContentView(); the subclass finds its views there.
 */
public abstract class CommonActivityTitleView {

    public AppCompatActivity mBaseActivity;
    public CharSequence mTitle;
    public boolean mIsSupportScroll;
    @ColorInt
    public int mStatusBarColor;
    public ViewGroup baseTitleRootLayout;
    public Toolbar baseTitleToolbar;
    public ImageView baseLogoImageview;
    public Bitmap mLogoBitmap;
    public ViewStub mViewStub;
    public View baseTitleContentView;

    public CommonActivityTitleView(@NonNull AppCompatActivity activity, int titleResId, boolean isSupportScroll) {
        this(activity, activity.getString(titleResId), isSupportScroll, ColorUtils.getColor(R.color.echatStatusBar));
    }

    public CommonActivityTitleView(@NonNull AppCompatActivity activity, @NonNull CharSequence title,
                                   boolean isSupportScroll, @ColorInt int statusBarColor) {
        mBaseActivity = activity;
        mTitle = title;
        mIsSupportScroll = isSupportScroll;
        mStatusBarColor = statusBarColor;
    }

    public abstract int bindLayout();

    /**
     * Finds the title views, opens the content stub for the scroll mode and returns the content
     * area.
     */
    public abstract View getContentView();

    public abstract void setTitleBar();

    public abstract void updateTitle(CharSequence title);

    /**
     * Kept until the views exist, so a logo set early is shown by setTitleBar.
     */
    public void showLogo(Bitmap bitmap) {
        mLogoBitmap = bitmap;
        applyLogo();
    }

    public void clearLogo() {
        mLogoBitmap = null;
        applyLogo();
    }

    private void applyLogo() {
        if (baseLogoImageview == null) {
            return;
        }
        baseLogoImageview.setImageBitmap(mLogoBitmap);
        baseLogoImageview.setVisibility(mLogoBitmap != null ? View.VISIBLE : View.GONE);
    }
}
