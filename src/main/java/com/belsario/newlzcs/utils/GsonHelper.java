/*
 * Serializes any object to JSON through one shared Gson instance.
 */
package com.belsario.newlzcs.utils;

import com.google.gson.Gson;

public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static String objectToString(Object object) {
        return GSON.toJson(object);
    }
}
