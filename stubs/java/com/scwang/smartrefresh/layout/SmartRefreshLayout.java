// Stand-in for SmartRefreshLayout (not served by the registries): a layout around one content child; pull down at the top
// to refresh, pull up at the bottom to load more; it draws a small indicator in the uncovered space and calls the listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Moves one translated content child and draws an arc in the uncovered gap instead of header and
 * footer views; every child is laid out in the same place but only the first one moves, while
 * SmartRefreshLayout treats its children as header, content and footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final float extent = 60 * dp;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Only None, Refreshing and Loading occur here, so getState never reports the pull, release or
     * finish states that SmartRefreshLayout passes through.
     */
    private RefreshState state = RefreshState.None;
    private boolean noMoreData, disableContentWhenRefresh, dragging, pullDown;
    private float downY, offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.GRAY);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
    }

    /** Starts a refresh as if pulled; the refresh listener is called from the main loop, so it may be set just after. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        start(RefreshState.Refreshing);
        return true;
    }

    private void start(RefreshState s) {
        setState(s, s == RefreshState.Refreshing ? extent : -extent);
        handler.post(() -> {
            if (state != s) {
                return;
            }
            if (s == RefreshState.Refreshing && refreshListener != null) {
                refreshListener.onRefresh(this);
            } else if (s == RefreshState.Loading && loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            } else {
                setState(RefreshState.None, 0);
            }
        });
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        // The success flag is ignored and the refresh ends at once; SmartRefreshLayout uses the
        // flag for the header's finish state.
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None, 0);
        }
    }

    @Override
    public void finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        Runnable r = () -> {
            if (state == RefreshState.Loading) {
                setState(RefreshState.None, 0);
            }
            // noMoreData is applied even when no load was running, and the success flag is
            // ignored.
            this.noMoreData = noMoreData;
        };
        if (delayed > 0) {
            handler.postDelayed(r, delayed);
        } else {
            r.run();
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(0, true, true);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private void setState(RefreshState s, float off) {
        state = s;
        moveTo(off);
    }

    private void moveTo(float off) {
        offset = off;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(off);
        }
        invalidate();
    }

    private boolean blocked() {
        return disableContentWhenRefresh && state == RefreshState.Refreshing;
    }

    private static boolean canScroll(View v, int direction) {
        if (v == null || v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                if (canScroll(((ViewGroup) v).getChildAt(k), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startDrag(float dy) {
        if (dragging || state != RefreshState.None || Math.abs(dy) <= touchSlop) {
            return;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > 0 && refreshListener != null && !canScroll(content, -1)
                || dy < 0 && loadMoreListener != null && !noMoreData && !canScroll(content, 1)) {
            dragging = true;
            pullDown = dy > 0;
            downY += pullDown ? touchSlop : -touchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (blocked()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (blocked()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY() - downY);
                if (dragging) {
                    float dy = (ev.getY() - downY) / 2;
                    moveTo(pullDown ? Math.max(0, Math.min(2 * extent, dy)) : Math.min(0, Math.max(-2 * extent, dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= extent) {
                        start(RefreshState.Refreshing);
                    } else if (offset <= -extent) {
                        // Loading starts only from a released pull-up; SmartRefreshLayout by
                        // default also loads more when the content is scrolled to its end.
                        start(RefreshState.Loading);
                    } else {
                        moveTo(0);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        for (int k = 0; k < getChildCount(); k++) {
            View c = getChildAt(k);
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            w = Math.max(w, c.getMeasuredWidth());
            h = Math.max(h, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        int cw = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int ch = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).measure(MeasureSpec.makeMeasureSpec(Math.max(0, cw), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, ch), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int k = 0; k < getChildCount(); k++) {
            View c = getChildAt(k);
            c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) {
            return;
        }
        float r = 10 * dp;
        float cx = getWidth() / 2f, cy = offset > 0 ? offset / 2 : getHeight() + offset / 2;
        float sweep = state == RefreshState.None ? Math.min(1, Math.abs(offset) / extent) * 300 : 270;
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, sweep, false, paint);
    }
}
