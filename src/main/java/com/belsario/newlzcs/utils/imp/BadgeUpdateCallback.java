/*
 * Declares one callback, updateBadge, which receives an integer count.
 */
package com.belsario.newlzcs.utils.imp;

public interface BadgeUpdateCallback {
    void updateBadge(int count);
}
