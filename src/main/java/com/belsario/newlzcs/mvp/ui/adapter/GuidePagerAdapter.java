/*
 * Supplies guide pages to a ViewPager, one for each GuideInfo, by inflating item_guide_page and
 * filling in its image, title and subtitle. Pages are plain views. instantiateItem adds the view
 * to the container and returns that same view as the page key. This is why isViewFromObject
 * compares by identity, and why destroyItem can cast the key back to a View to remove it.
 */
package com.belsario.newlzcs.mvp.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.GuideInfo;
import com.belsario.newlzcs.mvp.ui.activity.GuideActivity;

import java.util.List;

/**
 * 引导页：图片、标题、副标题
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final List<GuideInfo> guideInfos;
    private final GuideActivity context;

    public GuidePagerAdapter(List<GuideInfo> guideInfos, GuideActivity context) {
        this.guideInfos = guideInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return guideInfos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added explicitly below; attaching it here as
        // well would add it twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_guide_page, container, false);
        GuideInfo info = guideInfos.get(position);
        ((ImageView) view.findViewById(R.id.iv_guide)).setImageResource(info.getImageRes());
        ((TextView) view.findViewById(R.id.tv_guide_title)).setText(info.getTitle());
        ((TextView) view.findViewById(R.id.tv_guide_subtitle)).setText(info.getSubtitle());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
