// Stand-in for RxUI (not served by the registries): shows a bitmap fitted to the view; pinch or double-tap zooms, drag pans.
package com.vondear.rxui.view.scaleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class RxScaleImageView extends View {
    private static final float MAX_ZOOM = 4f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaler;
    private final GestureDetector gestures;
    private Bitmap bitmap;
    private float zoom = 1f, tx, ty;

    public RxScaleImageView(Context context) {
        this(context, null);
    }

    public RxScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(zoom * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                tx -= dx;
                ty -= dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(zoom > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        bitmap = source.bitmap;
        zoom = 1f;
        tx = ty = 0;
        requestLayout();
        invalidate();
    }

    private float fit() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private void zoomTo(float z, float fx, float fy) {
        z = Math.max(1f, Math.min(MAX_ZOOM, z));
        tx = fx - (fx - tx) * z / zoom;
        ty = fy - (fy - ty) * z / zoom;
        zoom = z;
        invalidate();
    }

    private static float clamp(float t, float content, float size) {
        return content <= size ? (size - content) / 2 : Math.max(size - content, Math.min(0, t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? bitmap.getWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int h = w * bitmap.getHeight() / bitmap.getWidth();
        int hs = MeasureSpec.getSize(heightMeasureSpec);
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY: h = hs; break;
            case MeasureSpec.AT_MOST: h = Math.min(h, hs); break;
            default: break;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (zoom > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = fit() * zoom;
        tx = clamp(tx, bitmap.getWidth() * s, getWidth());
        ty = clamp(ty, bitmap.getHeight() * s, getHeight());
        canvas.save();
        canvas.translate(tx, ty);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }
}
