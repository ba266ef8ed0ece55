/*
 * Draws one dot per ViewPager page, with a white rounded bar over the current dot that stretches
 * toward the next dot during a swipe. bindWithViewPager reads the page count and current page and
 * registers this view as a listener. onPageScrolled stores the page and fraction and redraws,
 * onMeasure sizes the view for count dots, and onDraw centres them. The count is read only when
 * binding, so bind again after the page count changes.
 */
package com.belsario.newlzcs.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** 引导页指示条: 圆点随 ViewPager 滑动, 选中点拉伸连向下一个点 */
public class LigatureBanner extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float gap;
    private int count;
    private int position;
    private float offset;

    public LigatureBanner(Context context) {
        this(context, null);
    }

    public LigatureBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 12 * density;
    }

    public void bindWithViewPager(ViewPager viewPager) {
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        position = viewPager.getCurrentItem();
        offset = 0;
        // Removing before adding keeps repeated binding to the same pager from registering this
        // listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots at density 2 give radius 8 and gap 24, so the width is 3*16+2*24 = 96
        // plus padding and the height is 16 plus padding.
        int w = (int) (count * 2 * radius + Math.max(count - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float step = 2 * radius + gap;
        // The offset is taken from the actual width, which can be larger than the measured one, so
        // the dots stay centred.
        float left = (getWidth() - (count * step - gap)) / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(0x66FFFFFF);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + radius + i * step, cy, radius, paint);
        }
        // 前半程向右拉长, 后半程从左收回
        float start = left + (position + Math.max(0, offset * 2 - 1)) * step;
        float end = left + (position + Math.min(1, offset * 2)) * step + 2 * radius;
        rect.set(start, cy - radius, end, cy + radius);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
