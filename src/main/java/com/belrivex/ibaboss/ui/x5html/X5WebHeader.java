/*
 * Custom header view placed with the web page, holding a back button, a share button, a close
 * image, a loading section with progress bar, and a normal header section. setup must be called
 * after construction to supply the IX5Contact listener and the web view; back clicks read that web
 * view directly. The activity drives the header through updateForUrl on page changes,
 * showLoadingState on page start, setProgress while loading, and the share hiding methods on chat
 * events.
 */
package com.belrivex.ibaboss.ui.x5html;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrivex.ibaboss.R;
import com.belrivex.ibaboss.ui.x5html.base.X5WebView;

import java.util.ArrayList;
import java.util.List;

import webcontact.IX5Contact;

public class X5WebHeader extends FrameLayout {
    public AppCompatButton backButton;
    public AppCompatButton shareButton;
    public AppCompatImageView thirdHeader;
    public LinearLayout loadingHeader;
    public ProgressBar progressBar;
    public RelativeLayout normalHeader;

    /**
     * Receives finish and visibility callbacks; every use checks it for null, so it may stay
     * unset.
     */
    private IX5Contact listener;
    private X5WebView webView;

    private String currentUrl;
    /**
     * Substrings whose presence in a URL hides the back button; filled once in initViews.
     */
    private List<String> interceptPatterns;

    public X5WebHeader(Context context) {
        super(context);
        initViews();
    }

    public X5WebHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public X5WebHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors call this, so the layout and click handlers exist whichever
     * constructor the inflater uses.
     */
    public void initViews() {
        View.inflate(getContext(), R.layout.view_x5_web_header, this);
        progressBar = findViewById(R.id.progress_bar);
        loadingHeader = findViewById(R.id.loading_header);
        thirdHeader = findViewById(R.id.third_header);
        thirdHeader.setOnClickListener(this::onThirdHeaderClick);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this::onBackClick);
        shareButton = findViewById(R.id.share_btn);
        normalHeader = findViewById(R.id.normal_header);
        interceptPatterns = new ArrayList<>();
        // An address such as .../activity/receivePrizeSuccess.html?participateId=42 contains this,
        // so back is hidden there; the same page without that query part does not match.
        interceptPatterns.add("/activity/receivePrizeSuccess.html?participateId");
    }

    public void setup(IX5Contact listener, X5WebView webView) {
        this.listener = listener;
        this.webView = webView;
    }

    /**
     * Hides the loading, close and normal sections and reports GONE to the listener. It then shows
     * back unless the URL matches an intercept pattern.
     */
    public void updateForUrl(String url) {
        currentUrl = url;
        loadingHeader.setVisibility(GONE);
        thirdHeader.setVisibility(GONE);
        normalHeader.setVisibility(GONE);
        if (listener != null) {
            listener.onHeaderVisibilityChanged(GONE);
        }
        boolean shouldHideBack = matchesIntercept(url);
        backButton.setVisibility(shouldHideBack ? GONE : VISIBLE);
    }

    public void showLoadingState() {
        loadingHeader.setVisibility(VISIBLE);
        thirdHeader.setVisibility(GONE);
        if (listener != null) {
            listener.onHeaderVisibilityChanged(GONE);
        }
        normalHeader.setVisibility(GONE);
    }

    /**
     * Both share hiding methods ignore their url argument.
     */
    public void hideShareButtonForUrl(String url) {
        shareButton.setVisibility(GONE);
    }

    public void hideShareButton(String url) {
        shareButton.setVisibility(GONE);
    }

    /**
     * Hides share only for the exact string "false"; null or any other value leaves the button
     * unchanged.
     */
    public void setNotShareBtn(String url) {
        if (TextUtils.equals(url, "false")) {
            shareButton.setVisibility(GONE);
        }
    }

    /**
     * The loading section shows below 100 and hides at 100 or above: for example, 40 shows it and
     * 100 hides it. The animated setProgress overload exists from API 24, so older versions set
     * the value directly.
     */
    public void setProgress(int progress) {
        if (progress < 100) {
            loadingHeader.setVisibility(VISIBLE);
        } else {
            loadingHeader.setVisibility(GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }

    }

    /**
     * Steps back in web history; when none is left, asks the listener to close the screen. webView
     * is read without a check, so setup must have run first.
     */
    private void onBackClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (listener != null) {
                listener.finishActivity();
            }
        }
    }

    /**
     * The close image always asks the listener to finish, skipping web history.
     */
    private void onThirdHeaderClick(View v) {
        if (listener != null) {
            listener.finishActivity();
        }
    }

    /**
     * Returns true on the first pattern contained in url; a null url never matches.
     */
    private boolean matchesIntercept(String url) {
        for (String pattern : interceptPatterns) {
            if (url != null && url.contains(pattern)) {
                return true;
            }
        }
        return false;
    }
}
