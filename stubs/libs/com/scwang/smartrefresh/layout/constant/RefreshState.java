/*
 * Part of a small replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout),
 * written from the app's calls: the layout's state.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * Three states only, while the library's enum also has pulling, releasing and finishing states.
 */
public enum RefreshState {
    None,
    Refreshing,
    Loading
}
