/*
 * Callbacks for a version list: the list, an empty case with no payload, an error text and a
 * toast.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IView;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

import java.util.List;

public interface VersionListView extends IView {
    void showVersionList(List<ZfVersionInfo> list);

    void showEmptyVersionList();

    void showVersionListError(String msg);

    void showToast(String msg);
}
