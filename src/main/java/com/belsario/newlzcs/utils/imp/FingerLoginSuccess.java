/*
 * Declares one callback, onAuthenticated, which takes no arguments and returns nothing.
 */
package com.belsario.newlzcs.utils.imp;

public interface FingerLoginSuccess {
    void onAuthenticated();
}
