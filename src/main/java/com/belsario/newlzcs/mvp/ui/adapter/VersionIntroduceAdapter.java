/*
 * Lists version history entries, showing each ZfVersionInfo's current version as the heading with
 * its content below.
 */
package com.belsario.newlzcs.mvp.ui.adapter;

import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 版本历史
 */
public class VersionIntroduceAdapter extends BaseQuickAdapter<ZfVersionInfo, BaseViewHolder> {
    public VersionIntroduceAdapter(List<ZfVersionInfo> data) {
        super(R.layout.item_version_introduce, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZfVersionInfo item) {
        // Two texts are set per row; the layout must contain both views.
        helper.setText(R.id.tv_version_name, item.getCurrentVersion());
        helper.setText(R.id.tv_version_content, item.getContent());
    }
}
