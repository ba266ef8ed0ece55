// Stand-in for XPopup (not served by the registries): the cancel button of a confirm popup.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
