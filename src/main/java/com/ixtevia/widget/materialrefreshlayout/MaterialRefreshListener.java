/*
 * Called once for each release that starts a refresh, passing the layout.
 */
package com.ixtevia.widget.materialrefreshlayout;

/**
 * MaterialRefreshLayout 下拉松手后的刷新回调
 */
public interface MaterialRefreshListener {
    void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
