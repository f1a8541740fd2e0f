// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout): a view shown at the top while refreshing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {

    void onStartRefresh(RefreshLayout layout);

    void onFinish(RefreshLayout layout, boolean success);
}
