/*
 * Declares one callback, reloadUrl, with no arguments and no result.
 */
package com.belsario.newlzcs.utils;

public interface ReloadHomeInterface {
    void reloadUrl();
}
