// Stand-in for RxUI (not served by the registries): a horizontal progress bar (0 to 100) with a finished state; draws itself.
package com.vondear.rxui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RxProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dp = getResources().getDisplayMetrics().density;
    private float progress;
    private boolean finished;

    public RxProgressBar(Context context) {
        this(context, null);
    }

    public RxProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        update();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        finished = false;
        update();
    }

    /** Finished: full bar in the finished colour. */
    public void finishLoad() {
        progress = 100;
        finished = true;
        update();
    }

    /** Back to empty, e.g. after a failed download. */
    public void reset() {
        progress = 0;
        finished = false;
        update();
    }

    private String text() {
        return finished ? "完成" : (int) progress + "%";
    }

    private void update() {
        setContentDescription(text());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (40 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = finished ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0x21, 0x96, 0xF3);
        float half = dp;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        float r = rect.height() / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * half);
        paint.setColor(color);
        canvas.drawRoundRect(rect, r, r, paint);
        float y = rect.centerY() - (paint.descent() + paint.ascent()) / 2;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text(), rect.centerX(), y, paint);
        canvas.save();
        canvas.clipRect(rect.left, rect.top, rect.left + rect.width() * progress / 100, rect.bottom);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text(), rect.centerX(), y, paint);
        canvas.restore();
    }
}
