/*
 * Forwards setting and clearing the launcher icon's badge count to the me.leolin ShortcutBadger
 * library, adding no logic of its own.
 */
package com.belsario.newlzcs.utils.shortcutbadger;

import android.content.Context;

/** 桌面图标角标, 交给 me.leolin 的 ShortcutBadger */
public class ShortcutBadger {

    public static void applyCount(Context context, int count) {
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
    }

    public static void removeCount(Context context) {
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(context);
    }
}
