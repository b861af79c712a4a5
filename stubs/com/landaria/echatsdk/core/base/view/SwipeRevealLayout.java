// Stand-in for the swipe-reveal row library, which is not served (see the class comment).
package com.landaria.echatsdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Stands in for swipe-reveal-layout's SwipeRevealLayout (com.chauthai.swipereveallayout, not
 * served): two children, the first (the actions) behind the second (the main row); dragging the
 * main row left reveals the actions at the right edge.
 */
public class SwipeRevealLayout extends ViewGroup {

    /** Told when a drag or a call leaves the row fully open or fully closed. */
    public interface SwipeListener {
        /**
         * The library's SwipeListener also has onSlide(view, slideOffset), called while the row is
         * dragged; this stub has no such callback.
         */
        void onOpened(SwipeRevealLayout view);

        void onClosed(SwipeRevealLayout view);
    }

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    private boolean open;

    /**
     * The library reads its own attributes (drag edge, mode, fling velocity) from attrs; this stub
     * ignores them and always drags the main view left to reveal the first child at the right
     * edge.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == getMainView();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return Math.max(-getSecondaryView().getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return getSecondaryView().getWidth();
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                boolean toOpen = xvel < 0 || (xvel == 0 && -child.getLeft() > getSecondaryView().getWidth() / 2);
                settle(toOpen, true);
            }
        });
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void open(boolean animation) {
        settle(true, animation);
    }

    public void close(boolean animation) {
        settle(false, animation);
    }

    private void settle(boolean toOpen, boolean animation) {
        View main = getMainView();
        int left = toOpen ? -getSecondaryView().getWidth() : 0;
        if (animation && dragHelper.smoothSlideViewTo(main, left, main.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            main.offsetLeftAndRight(left - main.getLeft());
        }
        boolean changed = open != toOpen;
        open = toOpen;
        if (changed && swipeListener != null) {
            if (toOpen) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
    }

    private View getSecondaryView() {
        return getChildAt(0);
    }

    private View getMainView() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(getMainView(), widthMeasureSpec, heightMeasureSpec);
        int width = View.resolveSize(getMainView().getMeasuredWidth(), widthMeasureSpec);
        int height = getMainView().getMeasuredHeight();
        getSecondaryView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View secondary = getSecondaryView();
        int width = r - l;
        secondary.layout(width - secondary.getMeasuredWidth(), 0, width, b - t);
        int left = open ? -secondary.getMeasuredWidth() : 0;
        getMainView().layout(left, 0, left + width, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
