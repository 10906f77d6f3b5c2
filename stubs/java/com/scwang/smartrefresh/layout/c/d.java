// Stand-in for SmartRefreshLayout's obfuscated OnRefreshListener (com.scwang.smartrefresh.layout.c.d).
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

public interface d {

    void a_(@NonNull i refreshLayout);
}
