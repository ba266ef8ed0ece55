/*
 * Declares one callback, jumpToService, which receives an integer type code.
 */
package com.belsario.newlzcs.utils.imp;

public interface JumpToServiceCallback {
    void jumpToService(int type);
}
