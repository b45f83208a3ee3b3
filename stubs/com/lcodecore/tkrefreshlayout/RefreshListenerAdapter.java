// Stand-in for TwinklingRefreshLayout's pull-to-refresh listener adapter: onRefresh is a refresh (pull down), onLoadMore a load more (pull up); both do nothing until overridden.
package com.lcodecore.tkrefreshlayout;

public class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
