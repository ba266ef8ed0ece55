/*
 * Version record with getters only, filled by JSON parsing; forceUpdate reads false and the
 * strings null when the reply omits them.
 */
package com.belsario.newlzcs.mvp.model.entity;

public class ZfVersionInfo {
    private String currentVersion;
    private String content;
    private boolean forceUpdate;
    private String downLoadUrl;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getContent() {
        return content;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }
}
