/*
 * One class serves both as the outer reply and as the inner config. On an outer reply, code and
 * data are set, and data is another SchoolEntity holding the config fields. On an inner object,
 * getData() is null and getCode() is 0, so reading config through getData() only works on an outer
 * reply. Only code and data lack setters, so an entity filled through setters always has the inner
 * shape.
 */
package com.belsario.newlzcs.mvp.model.entity;

import java.util.List;

/**
 * 学校配置. appConfig 的回复为 {code, data:{...}}; 学校列表的每一项与缓存 (fastjson) 只用 data 部分.
 */
public class SchoolEntity {
    /**
     * Also 0 when the JSON omits code, since an int field defaults to 0.
     */
    private int code;
    /**
     * A self-typed field lets one class parse the nested config; parsing goes only as deep as the
     * JSON nests.
     */
    private SchoolEntity data;
    private String schoolId;
    private String startPageUrl;
    private String loginTitle;
    private String mainTitle;
    private String notAuthUrl;
    private String forgetPasswordUrl;
    private String domain;
    private String mainUrl;
    private String loginUrl;
    private String appKey;
    /**
     * Both booleans default to false, so a reply that omits faceAuth or appNavigation reads as
     * false.
     */
    private boolean faceAuth;
    private boolean appNavigation;
    /**
     * Null, not empty, when the reply has no navigationList.
     */
    private List<NavigationListBean> navigationList;

    public int getCode() {
        return code;
    }

    public SchoolEntity getData() {
        return data;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStartPageUrl() {
        return startPageUrl;
    }

    public void setStartPageUrl(String startPageUrl) {
        this.startPageUrl = startPageUrl;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getNotAuthUrl() {
        return notAuthUrl;
    }

    public void setNotAuthUrl(String notAuthUrl) {
        this.notAuthUrl = notAuthUrl;
    }

    public String getForgetPasswordUrl() {
        return forgetPasswordUrl;
    }

    public void setForgetPasswordUrl(String forgetPasswordUrl) {
        this.forgetPasswordUrl = forgetPasswordUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isFaceAuth() {
        return faceAuth;
    }

    public void setFaceAuth(boolean faceAuth) {
        this.faceAuth = faceAuth;
    }

    public boolean isAppNavigation() {
        return appNavigation;
    }

    public void setAppNavigation(boolean appNavigation) {
        this.appNavigation = appNavigation;
    }

    public List<NavigationListBean> getNavigationList() {
        return navigationList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getNavigationList.
     */
    public void setNavigationList(List<NavigationListBean> navigationList) {
        this.navigationList = navigationList;
    }

    /**
     * Static, so a parser can build items without an enclosing SchoolEntity; each item is a name
     * and url pair.
     */
    public static class NavigationListBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
