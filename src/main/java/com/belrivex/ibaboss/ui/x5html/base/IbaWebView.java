/*
 * Subclasses the X5 WebView and passes every constructor straight to it with no extra setup. The
 * setOverScrollMode override only calls the parent, so behavior matches the plain X5 WebView.
 */
package com.belrivex.ibaboss.ui.x5html.base;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class IbaWebView extends WebView {
    public IbaWebView(Context context) {
        super(context);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
    }

    public IbaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IbaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IbaWebView(Context context, AttributeSet attrs, int defStyle,
                      boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public IbaWebView(Context context, AttributeSet attrs, int defStyle,
                      Map<String, Object> map, boolean privateBrowsing) {
        super(context, attrs, defStyle, map, privateBrowsing);
    }
}
