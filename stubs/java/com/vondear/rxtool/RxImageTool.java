// Stand-in for RxTool (not served by the registries): dp to pixels on the display's density.
package com.vondear.rxtool;

import android.content.res.Resources;

public final class RxImageTool {
    private RxImageTool() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
