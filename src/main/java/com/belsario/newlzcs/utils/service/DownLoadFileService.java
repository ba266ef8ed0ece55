package com.belsario.newlzcs.utils.service;

import java.io.File;

/** 下载应用文件 (extra "download_url", 文件名 "file_name") 到应用外部 Download 目录, 通知栏显示进度 */
public class DownLoadFileService extends DownLoadAppService {

    @Override
    protected String fileNameKey() {
        return "file_name";
    }

    @Override
    protected void onDownloaded(File file) {
    }
}
