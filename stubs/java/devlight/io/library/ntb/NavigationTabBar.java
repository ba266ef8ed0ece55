// Stand-in for NavigationTabBar (not served by the registries): a bottom bar that draws each tab's icon, title and badge,
// selects a tab on tap, and keeps in step with a ViewPager.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private final float dp = getResources().getDisplayMetrics().density;
    private final float sp = getResources().getDisplayMetrics().scaledDensity;
    private final List<Model> models = new ArrayList<>();
    private int index = -1;
    private ViewPager pager;
    private OnTabBarSelectedIndexListener listener;

    /** Tab selection callbacks: onStartTabSelected when a tab becomes selected, onEndTabSelected once the selection is done. */
    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    /** One tab: icon, selected icon, colour, title and badge. */
    public static class Model {
        private final Drawable icon, selectedIcon;
        private final int color;
        private final String title;
        private String badgeTitle = "";
        private boolean badgeShowing;
        private View bar;

        Model(Builder b) {
            icon = b.icon;
            selectedIcon = b.selectedIcon;
            color = b.color;
            title = b.title;
        }

        /** The title. */
        public String getTitle() {
            return title;
        }

        /** Sets the badge text. */
        public void setBadgeTitle(String badgeTitle) {
            this.badgeTitle = badgeTitle == null ? "" : badgeTitle;
            redraw();
        }

        /** Shows the badge. */
        public void showBadge() {
            badgeShowing = true;
            redraw();
        }

        /** Hides the badge. */
        public void hideBadge() {
            badgeShowing = false;
            redraw();
        }

        private void redraw() {
            if (bar != null) {
                bar.postInvalidate();
            }
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title = "";

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            /** Title. */
            public Builder title(String title) {
                this.title = title;
                return this;
            }

            /** Icon shown while the tab is selected. */
            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            /** Builds the tab. */
            public Model build() {
                return new Model(this);
            }
        }
    }

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setModels(List<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        for (Model m : models) {
            m.bar = this;
        }
        if (index >= models.size()) {
            index = -1;
        }
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    /** Follows the pager and selects index. */
    public void setViewPager(ViewPager viewPager, int index) {
        // Takes any pager as given, whereas NavigationTabBar throws IllegalStateException when the
        // pager has no adapter.
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(index);
    }

    private void select(int i) {
        if (i == index || i < 0 || i >= models.size()) {
            return;
        }
        index = i;
        invalidate();
        if (listener != null) {
            listener.onStartTabSelected(models.get(i), i);
        }
        if (pager != null && pager.getCurrentItem() != i) {
            pager.setCurrentItem(i);
        }
        // Fires at once, straight after onStartTabSelected, whereas NavigationTabBar calls
        // onEndTabSelected only when its selection animation ends.
        if (listener != null) {
            listener.onEndTabSelected(models.get(i), i);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (models.isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() >= 0 && event.getY() <= getHeight()) {
            select((int) Math.min(models.size() - 1, Math.max(0, event.getX() * models.size() / getWidth())));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) {
            return;
        }
        float cell = (float) getWidth() / models.size();
        float text = 12 * sp;
        int size = (int) Math.max(0, Math.min(24 * dp, getHeight() - text - 12 * dp));
        float top = (getHeight() - size - text - 4 * dp) / 2;
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            boolean on = i == index;
            int cx = (int) (cell * i + cell / 2);
            Drawable d = on && m.selectedIcon != null ? m.selectedIcon : m.icon;
            if (d != null) {
                d.setBounds(cx - size / 2, (int) top, cx + size / 2, (int) top + size);
                d.draw(canvas);
            }
            paint.setTextSize(text);
            paint.setColor(on ? m.color : Color.GRAY);
            // Always draws the title, whereas NavigationTabBar shows titles only after
            // setIsTitled(true).
            canvas.drawText(m.title, cx, top + size + 2 * dp + text, paint);
            if (m.badgeShowing && !TextUtils.isEmpty(m.badgeTitle)) {
                paint.setTextSize(10 * sp);
                float h = 16 * dp, w = Math.max(h, paint.measureText(m.badgeTitle) + 8 * dp);
                badge.set(cx + size / 2f - h / 2, top - h / 3, cx + size / 2f - h / 2 + w, top - h / 3 + h);
                paint.setColor(Color.rgb(0xF4, 0x43, 0x36));
                canvas.drawRoundRect(badge, h / 2, h / 2, paint);
                paint.setColor(Color.WHITE);
                canvas.drawText(m.badgeTitle, badge.centerX(), badge.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }
}
