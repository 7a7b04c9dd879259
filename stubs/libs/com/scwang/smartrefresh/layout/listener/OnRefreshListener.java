/*
 * Part of a small replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout),
 * written from the app's calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
