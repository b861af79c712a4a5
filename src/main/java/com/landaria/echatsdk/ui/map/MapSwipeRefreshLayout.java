/*
 * A SwipeRefreshLayout that lets a callback claim vertical drags before its children get them.
 * While intercepting, it records the down point. On each move past the touch slop, it asks the
 * callback whether a swipe up or down is allowed. If the callback agrees, the layout intercepts,
 * so the rest of the gesture goes to its own onTouchEvent. With no callback set, it behaves as a
 * plain SwipeRefreshLayout.
 */
package com.landaria.echatsdk.ui.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MapSwipeRefreshLayout extends SwipeRefreshLayout {
    public static final String TAG = "EChat_UI";

    /**
     * Positions in this view's coordinates, with the down point overwritten on each ACTION_DOWN.
     */
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    /**
     * Scaled touch slop in pixels from ViewConfiguration; smaller vertical moves never trigger a
     * claim.
     */
    public int touchSlop;
    /**
     * Set when this layout claims a gesture; cleared on ACTION_UP in the intercept path and on
     * ACTION_UP or ACTION_CANCEL in onTouchEvent.
     */
    public boolean dragging;
    public SwipeCallback callback;

    public interface SwipeCallback {
        /***
         * 判断是否可以向下滑动
         * @return boolean
         */
        boolean canSwipeDown();

        /***
         * 判断是否可以向上滑动
         * @return boolean
         */
        boolean canSwipeUp();
    }

    public MapSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
        initTouchSlop();
    }

    public MapSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public final void initTouchSlop() {
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /***
     * 优先处理上下滑动
     * @param ev MotionEvent
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callback != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastX = ev.getX();
                    lastY = ev.getY();
                    // Positive when the finger has moved up. Example: down at y=500 and moved to
                    // y=470 with a slop of 24 gives dY=30, which is above 24, so canSwipeUp is
                    // asked.
                    float dY = downY - lastY;
                    // At most one claim per gesture, because dragging stays true until ACTION_UP or ACTION_CANCEL.
                    if (!dragging) {
                        if (dY > touchSlop) { // 向上滑动
                            if (callback != null && callback.canSwipeUp()) {
                                dragging = true;
                                return true;
                            }
                        } else if (dY < -touchSlop) { // 向下滑动
                            if (callback != null && callback.canSwipeDown()) {
                                dragging = true;
                                return true;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;
            }
        }

        // When the callback does not claim the gesture, SwipeRefreshLayout's own logic decides,
        // and it may still intercept for pull-to-refresh.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clearing the flag when the gesture ends lets the next gesture be claimed again.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return super.onTouchEvent(ev);
    }

    public void setCallback(SwipeCallback callback) {
        this.callback = callback;
    }
}
