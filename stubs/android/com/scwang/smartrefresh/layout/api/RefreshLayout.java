// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served here): what a listener may call back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();
}
