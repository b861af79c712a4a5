/*
 * A WebView subclass that decides, on each touch, whether the parent CoordinatorLayout may steal
 * the gesture. Touch handling is only set up when openTouchInject is true before
 * attachTouchListener runs. The listener finds the layout with id coordinator and blocks its
 * interception while more than 10 pixels of page remain below the visible bottom, so the page
 * scrolls first. Near the end of the page it releases the block, and a MoveCallback reporting
 * canScroll keeps it blocked whatever the position.
 */
package com.landaria.echatsdk.ui.browser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWebView;

public class EChatCustomWebview extends AgentWebView {
    /**
     * Set by attachTouchListener; while it is null the installed listener returns at once and
     * changes nothing.
     */
    public CoordinatorLayout coordinatorLayout;
    public MoveCallback moveCallback;
    public boolean openTouchInject;
    public float downY,lastY;

    /**
     * This constructor reads no XML attributes, so openTouchInject stays false until
     * setOpenTouchInject is called.
     */
    public EChatCustomWebview(Context context) {
        super(context);
    }

    public EChatCustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    /**
     * The flag defaults to false when the attribute is absent; the TypedArray is recycled once the
     * value is read.
     */
    public final void initAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.EChatCustomWebview);
        this.openTouchInject = array.getBoolean(R.styleable.EChatCustomWebview_openTouchInject, false);
        array.recycle();
    }

    public void attachTouchListener(FrameLayout contentView){
        // The flag is checked only here, so it must be set before this call; changing it later has
        // no effect on a listener already installed.
        if(!openTouchInject){
            return;
        }

        try{
            coordinatorLayout = contentView.findViewById(R.id.coordinator);

            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean shouldIntercept=false;
                    if(coordinatorLayout == null){
                        return shouldIntercept;
                    }

                    // A true canScroll blocks interception for every action, including up and
                    // cancel, and skips the position check.
                    if (moveCallback != null&& moveCallback.canScroll()){
                        coordinatorLayout.requestDisallowInterceptTouchEvent(true);
                        return shouldIntercept;
                    }

                    // Content height times scale gives the page height in view pixels; e.g. 2000 ×
                    // 1.5 = 3000, and with a height of 1000 and scrollY 1995 the bottom edge is at
                    // 2995, so remain is 5.
                    float hh=  EChatCustomWebview.this.getContentHeight() * EChatCustomWebview.this.getScale();
                    int h=  EChatCustomWebview.this.getHeight();
                    float webViewCurrentY = EChatCustomWebview.this.getScrollY()+h;
                    // distance left between the visible bottom and the end of the page content
                    float remain = hh - webViewCurrentY;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            lastY = event.getRawY();
                            // Under 10 pixels left, interception is released only when a callback
                            // exists; with no callback the state from the last event is kept.
                            if (remain < 10.0f){
                                if (moveCallback != null&& !moveCallback.canScroll()){
                                    coordinatorLayout.requestDisallowInterceptTouchEvent(false);
                                }
                            }else{
                                coordinatorLayout.requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Each gesture's end clears the block, so the next gesture starts with
                            // the coordinator free to intercept.
                            coordinatorLayout.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                    // Always false, so the WebView still receives and scrolls with every event.
                    return shouldIntercept;
                }

            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public interface MoveCallback {
        boolean canScroll();
    }

    public void setMoveCallback(MoveCallback callback) {
        this.moveCallback = callback;
    }

    public void setOpenTouchInject(boolean openTouchInject) {
        this.openTouchInject = openTouchInject;
    }
}
