// Stand-in for SmartRefreshLayout (not served by the registries): the load-more listener; z(i) is onLoadMore.
package com.scwang.smartrefresh.layout.e;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

public interface b_2 {
    void z(@NonNull i refreshLayout);
}
