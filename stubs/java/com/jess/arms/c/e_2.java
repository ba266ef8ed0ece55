// Stand-in for MVPArms (not served by the registries): debug log of a message.
package com.jess.arms.c;

import android.util.Log;

public final class e_2 {
    public static void a(String message) {
        Log.d("arms", String.valueOf(message));
    }
}
