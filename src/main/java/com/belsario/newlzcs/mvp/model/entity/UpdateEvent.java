/*
 * Carries the File given at construction, and the final field means that reference cannot be
 * replaced.
 */
package com.belsario.newlzcs.mvp.model.entity;

import java.io.File;

// 安装包下载完成
public class UpdateEvent {
    private final File file;

    public UpdateEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
