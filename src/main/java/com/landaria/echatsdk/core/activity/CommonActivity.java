package com.landaria.echatsdk.core.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landaria.echatsdk.core.base.BaseActivity;

/**
 * A screen under a title bar. The title view's layout becomes the activity's content, and the
 * screen's own layout (bindLayout) is placed inside the title view's content area.
 */
public abstract class CommonActivity extends BaseActivity {

    public CommonActivityTitleView mTitleView;

    /**
     * View.NO_ID (-1) means no title resource.
     */
    public int bindTitleRes() {
        return View.NO_ID;
    }

    public CharSequence bindTitle() {
        return "";
    }

    public boolean isSupportScroll() {
        return true;
    }

    /**
     * The screen's title bar; null (the default) means none.
     */
    public CommonActivityTitleView bindTitleView() {
        return null;
    }

    public CommonActivityTitleView getTitleView() {
        return mTitleView;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
    }

    @Override
    public void onDebouncingClick(@NonNull View view) {
    }

    @Override
    public void setContentView() {
        mTitleView = bindTitleView();
        if (mTitleView == null) {
            super.setContentView();
            return;
        }
        setContentView(mTitleView.bindLayout());
        View titleContent = mTitleView.getContentView();
        if (bindLayout() > 0 && titleContent instanceof ViewGroup) {
            mContentView = LayoutInflater.from(this).inflate(bindLayout(), (ViewGroup) titleContent, false);
            ((ViewGroup) titleContent).addView(mContentView);
        }
    }
}
