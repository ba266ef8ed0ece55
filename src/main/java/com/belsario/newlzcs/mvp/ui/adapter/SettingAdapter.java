/*
 * Binds a list of setting names to item_setting rows, putting each string in the row's name view.
 */
package com.belsario.newlzcs.mvp.ui.adapter;

import com.belsario.newlzcs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 设置菜单
 */
public class SettingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SettingAdapter(List<String> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_setting_name, item);
    }
}
