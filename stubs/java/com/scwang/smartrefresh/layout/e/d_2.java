// Stand-in for SmartRefreshLayout (not served by the registries): the short-named refresh listener; H(i) is onRefresh.
package com.scwang.smartrefresh.layout.e;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface d_2 extends OnRefreshListener {
    void H(@NonNull i refreshLayout);

    @Override
    default void onRefresh(@NonNull RefreshLayout refreshLayout) {
        H((i) refreshLayout);
    }
}
