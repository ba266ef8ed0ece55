// Stand-in for RxTool (not served by the registries): dp to pixels on the display's density.
package com.vondear.rxtool;

import android.content.res.Resources;

public final class j {
    private j() {
    }

    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
