// Stand-in for XPopup (not served by the registries): popup life-cycle callbacks.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    /** The popup's content was created (first show). */
    void onCreated();

    /** The popup is shown. */
    void onShow();

    void onDismiss();
}
