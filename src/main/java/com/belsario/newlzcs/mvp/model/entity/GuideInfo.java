/*
 * All three fields are final and set only in the constructor, so a GuideInfo never changes after
 * creation. Nothing checks title or subtitle for null.
 */
package com.belsario.newlzcs.mvp.model.entity;

// 引导页: 图片、标题、副标题
public class GuideInfo {
    private final int imageRes;
    private final String title;
    private final String subtitle;

    public GuideInfo(int imageRes, String title, String subtitle) {
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
