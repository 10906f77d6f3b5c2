// Stand-in for SmartRefreshLayout's obfuscated OnLoadMoreListener (com.scwang.smartrefresh.layout.c.b).
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

public interface b {

    void a(@NonNull i refreshLayout);
}
