/*
 * Builds the chat screen's title bar on top of CommonActivityTitleView. The convenience
 * constructors fill in a title string and the echatStatusBar color, and bindLayout supplies the
 * title layout. getContentView finds the bar's views, styles the status bar, shows one of two
 * content stubs and then calls setTitleBar. mTitle is the state shared by setTitleBar and
 * updateTitle, so a title set before the views exist is still shown once setTitleBar runs.
 */
package com.landaria.echatsdk.sdk.pro;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.activity.CommonActivityTitleView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;

public class ChatTitleView extends CommonActivityTitleView {

    /**
     * Set in getContentView and null until then, which is why setTitleBar and updateTitle check it
     * before use.
     */
    public TextView titleTextView;
    /**
     * Passes the resource id and no scrolling straight to the parent constructor, instead of
     * resolving the string through the other constructors here.
     */
    public ChatTitleView(@NonNull AppCompatActivity activity, int resId) {
        super(activity, resId, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.echat_chat_activity_title;
    }

    /**
     * Resolves titleResId to a string on the activity before delegating, and uses
     * R.color.echatStatusBar as the status bar color.
     */
    public ChatTitleView(@NonNull AppCompatActivity activity, int titleResId, boolean isSupportScroll) {
        this(activity, activity.getString(titleResId), isSupportScroll, ColorUtils.getColor(R.color.echatStatusBar));
    }

    public ChatTitleView(@NonNull AppCompatActivity activity, @NonNull CharSequence title) {
        this(activity, title, false);
    }

    public ChatTitleView(@NonNull AppCompatActivity activity, @NonNull CharSequence title, boolean isSupportScroll) {
        this(activity, title, isSupportScroll, ColorUtils.getColor(R.color.echatStatusBar));
    }

    public ChatTitleView(@NonNull AppCompatActivity activity, @NonNull CharSequence title, boolean isSupportScroll, @ColorInt int statusBarColor) {
        super(activity, title, isSupportScroll, statusBarColor);
    }

    @Override
    public View getContentView() {

        // The title text and logo are looked up before setTitleBar runs at the end of this method,
        // because it only fills views that are already found; the logo is searched inside
        // baseTitleRootLayout, so that layout must be found first.
        titleTextView = mBaseActivity.findViewById(R.id.baseTitle);
        baseTitleRootLayout = mBaseActivity.findViewById(com.landaria.echatsdk.core.R.id.baseTitleRootLayout);
        baseTitleToolbar = mBaseActivity.findViewById(com.landaria.echatsdk.core.R.id.baseTitleToolbar);
        baseLogoImageview = baseTitleRootLayout.findViewById(R.id.baseLogo);

        // The status bar here takes R.color.echatColorPrimary with light-mode icons, and the root
        // layout gets a top margin equal to the status bar height so the bar sits below it.
        BarUtils.setStatusBarColor(mBaseActivity, ColorUtils.getColor(R.color.echatColorPrimary));
        BarUtils.addMarginTopEqualStatusBarHeight(baseTitleRootLayout);

        BarUtils.setStatusBarLightMode(mBaseActivity, true);

        // Applies the utility's workaround so the content resizes when the soft keyboard appears.
        KeyboardUtils.fixAndroidBug5497(mBaseActivity);

        // mIsSupportScroll picks which of the two stubs holds the content; the content view is
        // looked up only after the chosen stub is made visible.
        if (mIsSupportScroll) {
            mViewStub = mBaseActivity.findViewById(com.landaria.echatsdk.core.R.id.baseTitleStubScroll);
        } else {
            mViewStub = mBaseActivity.findViewById(com.landaria.echatsdk.core.R.id.baseTitleStubNoScroll);
        }
        mViewStub.setVisibility(View.VISIBLE);
        baseTitleContentView = mBaseActivity.findViewById(com.landaria.echatsdk.core.R.id.commonTitleContentView);
        setTitleBar();
        return baseTitleContentView;
    }

    @Override
    public void setTitleBar() {
        mBaseActivity.setSupportActionBar(baseTitleToolbar);
        ActionBar actionBar = mBaseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            if (baseLogoImageview != null) {
                if (mLogoBitmap != null) {
                    baseLogoImageview.setImageBitmap(mLogoBitmap);
                    baseLogoImageview.setVisibility(View.VISIBLE);
                } else {
                    baseLogoImageview.setVisibility(View.GONE);
                }
            }
        }
        if (titleTextView != null) {
            titleTextView.setText(mTitle);
        }
    }

    @Override
    public void updateTitle(CharSequence title) {
        mTitle = title;
        if(titleTextView != null) {
            titleTextView.setText(mTitle);
        }
    }
}
