// Stand-in for the pull-to-refresh listener adapter of TwinklingRefreshLayout: m is a refresh (pull down), d a load more (pull up); both do nothing until overridden.
package c.g.a;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class g_2 {

    /** onRefresh */
    public void m(TwinklingRefreshLayout refreshLayout) {
    }

    /** onLoadMore */
    public void d(TwinklingRefreshLayout refreshLayout) {
    }
}
