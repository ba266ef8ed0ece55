/*
 * Declares the native methods that page scripts call. The method names and parameter lists are the
 * contract with those scripts, so renaming a method or reordering its parameters changes what
 * pages can call. Every parameter is a string, even flags such as back, isReload or isShare,
 * except the ints of setBadge and jumpToService.
 */
package com.belsario.newlzcs.utils.imp;

/** 网页通过 "android" 对象调用的原生方法 */
public interface WebWithAndroidInterface {
    void GoBack();

    void changeTitle(String title);

    void startIdScan();

    void setBadge(int number);

    void openSetting();

    void uploadUserName();

    void jumpToService(int id);

    void gotoLogin();

    void openWebWithFlag(String title, String url, String back, String menuColor, String isShare, String isCollection, String collectionId);

    void openWebWithFlagT(String title, String url, String back, String menuColor, String isShare, String isCollection, String collectionId);

    void openWebFlagAndRefresh(String title, String url, String back, String menuColor, String isShare, String isCollection, String collectionId);

    void startLocation();

    void showQrCode(String account, String color);

    void openWebWithRefresh(String title, String url, String isReload, String back);

    void closeOrigin();

    void closeOriginWithMsg(String msg);

    void addPress(String title, String iconUrl, String url);

    void addDesktop(String title, String iconUrl, String url, String isReload, String back);

    void openWeb(String title, String url, String isReload, String back);

    void openAppOrSmallProgram(String form, String userName, String path, String size, String params);
}
