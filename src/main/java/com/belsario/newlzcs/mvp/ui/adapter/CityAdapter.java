/*
 * Binds a list of city names to item_city rows, putting each string in the row's text view.
 */
package com.belsario.newlzcs.mvp.ui.adapter;

import com.belsario.newlzcs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 城市列表
 */
public class CityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CityAdapter(List<String> data) {
        super(R.layout.item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_city, item);
    }
}
