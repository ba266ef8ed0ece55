// Stand-in for RxTool (not served by the registries): starts activities (plain, with extras, finishing the current one or the whole stack, for a result).
package com.vondear.rxtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class RxActivityTool {
    private RxActivityTool() {
    }

    private static void start(Context context, Class<?> cls, Bundle extras, int flags, boolean finish) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void skipActivity(Context context, Class<?> cls) {
        start(context, cls, null, 0, false);
    }

    public static void skipActivity(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras, 0, false);
    }

    public static void skipActivityAndFinish(Context context, Class<?> cls) {
        start(context, cls, null, 0, true);
    }

    public static void skipActivityAndFinish(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras, 0, true);
    }

    /** Starts cls on a cleared task, so every other activity goes. */
    public static void skipActivityAndFinishAll(Context context, Class<?> cls) {
        start(context, cls, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, true);
    }

    public static void skipActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
