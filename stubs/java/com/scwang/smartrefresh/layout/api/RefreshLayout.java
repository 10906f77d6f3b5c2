// Stand-in for SmartRefreshLayout's RefreshLayout interface, the type its listeners are handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
