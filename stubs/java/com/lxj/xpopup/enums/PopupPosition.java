// Stand-in for XPopup (not served by the registries): where a popup attached to a view opens.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}
