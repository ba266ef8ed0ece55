// Stand-in for SmartRefreshLayout (not served by the registries): the refresh layout handle given to the listeners.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    boolean autoRefresh();

    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadMore(int delayed, boolean success, boolean noMoreData);

    void finishLoadMoreWithNoMoreData();

    void setNoMoreData(boolean noMoreData);

    RefreshState getState();
}
