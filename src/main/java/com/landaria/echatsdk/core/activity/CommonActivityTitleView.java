package com.landaria.echatsdk.core.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.landaria.echatsdk.core.R;

/**
 * The title bar of a CommonActivity: a toolbar with the title and an optional logo, above a
 * content area (scrolling or not) that receives the screen's layout. The activity sets bindLayout()
 * as its content before calling getContentView().
 */
public class CommonActivityTitleView {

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
        this(activity, activity.getString(titleResId), isSupportScroll, defaultStatusBarColor());
    }

    public CommonActivityTitleView(@NonNull AppCompatActivity activity, @NonNull CharSequence title,
                                   boolean isSupportScroll, @ColorInt int statusBarColor) {
        mBaseActivity = activity;
        mTitle = title;
        mIsSupportScroll = isSupportScroll;
        mStatusBarColor = statusBarColor;
    }

    public static int defaultStatusBarColor() {
        return ColorUtils.getColor(R.color.echatStatusBar);
    }

    public int bindLayout() {
        return R.layout.echat_common_activity_title;
    }

    /**
     * Finds the title views, opens the content stub for the scroll mode and returns the content
     * area.
     */
    public View getContentView() {
        baseTitleRootLayout = mBaseActivity.findViewById(R.id.baseTitleRootLayout);
        baseTitleToolbar = mBaseActivity.findViewById(R.id.baseTitleToolbar);
        baseLogoImageview = baseTitleRootLayout.findViewById(R.id.baseLogo);
        BarUtils.setStatusBarColor(mBaseActivity, mStatusBarColor);
        BarUtils.addMarginTopEqualStatusBarHeight(baseTitleRootLayout);
        if (mIsSupportScroll) {
            mViewStub = mBaseActivity.findViewById(R.id.baseTitleStubScroll);
        } else {
            mViewStub = mBaseActivity.findViewById(R.id.baseTitleStubNoScroll);
        }
        mViewStub.setVisibility(View.VISIBLE);
        baseTitleContentView = mBaseActivity.findViewById(R.id.commonTitleContentView);
        setTitleBar();
        return baseTitleContentView;
    }

    public void setTitleBar() {
        mBaseActivity.setSupportActionBar(baseTitleToolbar);
        ActionBar actionBar = mBaseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mTitle);
        }
        applyLogo();
    }

    public void updateTitle(CharSequence title) {
        mTitle = title;
        ActionBar actionBar = mBaseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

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
