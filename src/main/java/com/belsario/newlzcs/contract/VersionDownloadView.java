/*
 * Callbacks for the version-check screen: the version record to download, a message line and a
 * toast text.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IView;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

public interface VersionDownloadView extends IView {
    void showVersionDownloadInfo(ZfVersionInfo versionInfo);

    void showDownloadMessage(String message);

    void showToast(String msg);
}
