// Stand-in for SmartRefreshLayout (not served by the registries): the short name of the refresh layout handle.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface i extends RefreshLayout {
}
