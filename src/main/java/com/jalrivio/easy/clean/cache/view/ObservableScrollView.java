package com.jalrivio.easy.clean.cache.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll step and when scrolling starts (touch), flings and stops.
 */
public class ObservableScrollView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    public interface OnScrollListener {
        void onScroll(ObservableScrollView scrollView, boolean touching, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollStateChanged(ObservableScrollView scrollView, int newState);
    }

    private OnScrollListener onScrollListener;
    private boolean touching;
    private int scrollState = SCROLL_STATE_IDLE;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Still moving after the finger lifts is a fling; it ends when no scroll follows.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    setScrollState(SCROLL_STATE_FLING);
                }
                removeCallbacks(idleCheck);
                postDelayed(idleCheck, 100);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        } else {
            removeCallbacks(idleCheck);
            postDelayed(idleCheck, 100);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, touching, l, t, oldl, oldt);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }
}
