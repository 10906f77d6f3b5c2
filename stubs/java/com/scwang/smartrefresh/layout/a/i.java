// Stand-in for SmartRefreshLayout's obfuscated RefreshLayout interface (com.scwang.smartrefresh.layout.a.i).
package com.scwang.smartrefresh.layout.a;

public interface i {
}
