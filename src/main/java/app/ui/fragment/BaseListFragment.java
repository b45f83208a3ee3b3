package app.ui.fragment;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.DataAdapter;
import app.base.BaseListActivity;
import app.net.response.ApiResponse;
import app.widget.dialog.MessageDialog;
import c.g.a.g_2;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import org.xutils.x;

/**
 * Desc:获取数据为List
 */

public class BaseListFragment extends Fragment {

    public final static int MODE_NONE = 0;
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;

    public int noDataIcon;

    public boolean initialized;

    public Class targetClass;

    public boolean empty = false;

    public boolean refreshEnabled = true;

    public boolean loaded;

    public Activity activity;

    public String title;

    public String noDataText;

    public FrameLayout titleBar;

    public String status;

    public FrameLayout rootLayout;

    public DataAdapter adapter;

    /**
     * 1.当使用ListView布局时，TwinklingRefreshLayout的方式的例子
     */
    public ListView listView;

    /**
     * 2.当使用Gridview布局时，TwinklingRefreshLayout的方式的例子
     */
    public GridView gridView;

    /**
     * 3.下拉刷新。TwinklingRefreshLayout的方式的例子
     */
    public TwinklingRefreshLayout refreshLayout;

    public View noDataView;

    /**
     * cls is created through its no-argument constructor, so it must be a BaseListFragment
     * subclass. On those caught failures this returns null. "status" is read back in y0 and T0.
     */
    public static final BaseListFragment newInstance(Class cls, String status) {
        try {
            BaseListFragment fragment = (BaseListFragment) cls.newInstance();
            // The capacity is only a size hint for the entries put below.
            Bundle bundle = new Bundle(2);
            bundle.putString("status", status);
            fragment.J1(bundle);
            return fragment;
        } catch (Fragment.e_2 e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 静态注入，通过class动态生成对象，准备好继承
     *
     * @param cls
     * @param status
     * @param title
     * @return
     */
    public static final BaseListFragment newInstanceWithTitle(Class cls, String status, String title) {
        try {
            BaseListFragment fragment = (BaseListFragment) cls.newInstance();
            Bundle bundle = new Bundle(2);
            bundle.putString("status", status);
            bundle.putString("title", title);
            fragment.J1(bundle);
            return fragment;
        } catch (Fragment.e_2 e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 刷新数据
     */
    public void onRefreshData() {

    }

    public void loadMore() {
        if (adapter != null) {
            // When called off the UI thread, the reset is queued and can run after onRefreshData
            // has started. It is skipped entirely when runOnUi drops it.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    adapter.reset();
                }
            });
        }
        this.onRefreshData();
    }

    /**
     * 避免重复注册EventBus
     */
    public void registerEventBus() {
        // T0 and P0 both call this, so the membership check keeps a second call from registering
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 线程切换
     *
     * @param runnable
     */
    public void runOnUi(Runnable runnable) {
        // When the host is null or b0() is false, the runnable is dropped, not queued.
        if (i() != null && b0()) {
            i().runOnUiThread(runnable);
        }
    }

    /**
     * 设置标题文本
     *
     * @param title
     */
    public void setTitleText(String title) {
        // An empty title is ignored, and the current text stays.
        if (StringUtils.isEmpty(title)) {
            return;
        }
        if (T() == null) {
            return;
        }
        if (T().findViewById(R.id.tv_title_bar) != null) {
            ((TextView) T().findViewById(R.id.tv_title_bar)).setText(title);
        }
    }

    @Override
    public void E0(boolean isVisibleToUser) {
        super.E0(isVisibleToUser);
        // false routes to onInvisible and true to onVisible, which subclasses override.
        if (!isVisibleToUser) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    public void setRightText(String text) {

        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (T() == null) {
            return;
        }
        if (T().findViewById(R.id.btn_right) != null) {
            ((TextView) T().findViewById(R.id.btn_right)).setText(text);
        }
    }

    /**
     * 显示右侧按钮并设置文本和点击事件
     *
     * @param text
     * @param listener
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (T() == null) {
            return;
        }
        if (T().findViewById(R.id.btn_right) != null) {
            // The button is made visible even when listener is null. In that case any earlier
            // listener stays.
            TextView rightButton = (TextView) T().findViewById(R.id.btn_right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            if (listener != null) {
                rightButton.setOnClickListener(listener);
            }
        }
    }

    public void finishActivity() {
        // The host must be a BaseListActivity, or the cast throws.
        if (i() != null && b0()) {
            ((BaseListActivity) i()).refreshRequest();
        }
    }

    public void showDialog(String title, String msg) {
        // Both buttons only dismiss. i() is the dialog's context, so the fragment must be
        // attached.
        new MessageDialog.Builder(i())
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", new MessageDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new MessageDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void handleResult(ApiResponse response) {
        if (response != null) {
            // An empty or missing list returns unless total is "0", which shows the no-data view.
            if ((response.list == null || response.list.size() == 0) && !"0".equals(response.total)) {
                return;
            }
            //添加到适配器中，更改该类的引用的适配器即可
            if ("0".equals(response.total)) {
                this.showNoData();
            } else {
                this.hideNoData();
                this.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets the whole list appended, not replaced. Clearing happens
                        // in loadMore through reset.
                        adapter.addAll(response.list);
                    }
                });
            }
        }
    }

    public void showNoData() {
        if (T() == null) {
            return;
        }
        // This local shadows the field noDataView, which is left unchanged.
        final View noDataView = T().findViewById(R.id.view_no_data);
        if (noDataView != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    noDataView.setVisibility(View.VISIBLE);
                    // The default noDataIcon of 0 means no icon is set, and the image view stays
                    // as laid out.
                    if (noDataIcon > 0) {
                        ImageView imageView = (ImageView) noDataView.findViewById(R.id.iv_no_data);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(noDataIcon);
                    }
                    if (!StringUtils.isEmpty(noDataText)) {
                        ((TextView) noDataView.findViewById(R.id.tv_no_data)).setText(noDataText);
                    }
                }
            });
        }
    }

    @Override
    public void K0() {
        if (m0()) {
            onVisible();
        }
        super.K0();
        // Unregistering here pairs with registerEventBus in P0.
        unregisterEventBus();
    }

    /**
     * toast
     *
     * @param msg
     */
    public void showToast(final String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        // Requires i() to be non-null, since no host check is made before posting.
        i().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(i(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        if (refreshLayout != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.J();
                    refreshLayout.I();
                }
            });
        }
    }

    /**
     * 取消注册EventBus
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void P0() {
        super.P0();
        if (b0() && !d0()) {
            onInvisible();
        }
        registerEventBus();
    }

    /**
     * 获取view之后
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void T0(View view, @Nullable Bundle savedInstanceState) {
        super.T0(view, savedInstanceState);

        // loaded is set before onInitData, so subclass setup sees it true. initViews runs after
        // onInitData, so an adapter created there gets attached to the list or grid.
        loaded = true;
        if (n() != null) {
            // status is read here as well as in y0, which also reads title.
            status = n().getString("status");
        }
        onInitData();
        initViews();
        registerEventBus();
    }

    @Override
    public void c2(boolean isVisibleToUser) {
        super.c2(isVisibleToUser);
    }

    public void goBack() {
        // The host must be a BaseListActivity, or the cast throws.
        if (i() != null && b0()) {
            ((BaseListActivity) i()).cancelRequest();
        }
    }

    /**
     * 启动Activity通过Intent
     *
     * @param intent
     */
    public void startActivityWithIntent(Intent intent) {
        ((BaseListActivity) i()).startActivity(intent);
    }


    /**
     * 通过Intent传递Class
     *
     * @param cls
     */
    public void startActivityByClass(Class cls) {
        ((BaseListActivity) i()).startActivityOf(cls);
    }


    public void hideNoData() {
        if (T() == null) {
            return;
        }
        if (T().findViewById(R.id.view_no_data) != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // T() is checked again because the view may be gone by the time the queued
                    // runnable runs.
                    if (T() == null) {
                        return;
                    }
                    if (T().findViewById(R.id.view_no_data) != null) {
                        T().findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void hideLeftButton() {
        // Requires T() to be non-null.
        if (T().findViewById(R.id.btn_left) != null) {
            T().findViewById(R.id.btn_left).setVisibility(View.GONE);
        }
    }

    public void hideTitleBar() {
        if (T() == null) {
            return;
        }
        View view = T().findViewById(R.id.rl_title);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void hideTitleLeftButton() {
        if (T() == null) {
            return;
        }
        // Only a btn_left inside rl_title is hidden, whereas hideLeftButton searches the whole
        // view.
        View titleBar = T().findViewById(R.id.rl_title);
        if (titleBar != null) {
            if (titleBar.findViewById(R.id.btn_left) != null) {
                titleBar.findViewById(R.id.btn_left).setVisibility(View.GONE);

            }
        }
    }

    /**
     * 初始化模块
     */
    public void initViews() {
        // With refreshEnabled false, nothing is bound: no title, no adapter and no refresh
        // listener.
        if (!refreshEnabled) {
            return;
        }
        if (T() == null) {
            return;
        }
        if (!StringUtils.isEmpty(title)) {
            this.setTitleText(this.title);
        }
        if (T().findViewById(R.id.listView) != null) {
            listView = (ListView) T().findViewById(R.id.listView);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            if (T().findViewById(R.id.refreshLayout) != null) {
                refreshLayout = (TwinklingRefreshLayout) T().findViewById(R.id.refreshLayout);
                refreshLayout.setOnRefreshListener(new g_2() {
                    @Override
                    public void d(TwinklingRefreshLayout tw) {
                        super.d(tw);
                        onRefreshData();
                    }

                    @Override
                    public void m(TwinklingRefreshLayout tw) {
                        loadMore();
                    }
                });
                refreshLayout.setAutoLoadMore(true);
            }
        }
        // The list and grid branches are independent. If the layout has both, the grid branch sets
        // the refresh listener again, with the same behaviour.
        if (T().findViewById(R.id.gridView) != null) {
            gridView = (GridView) T().findViewById(R.id.gridView);
            if (adapter != null) {
                gridView.setAdapter(adapter);
            }
            if (T().findViewById(R.id.refreshLayout) != null) {
                refreshLayout = (TwinklingRefreshLayout) T().findViewById(R.id.refreshLayout);
                refreshLayout.setOnRefreshListener(new g_2() {
                    @Override
                    public void d(TwinklingRefreshLayout tw) {
                        super.d(tw);
                        onRefreshData();
                    }

                    @Override
                    public void m(TwinklingRefreshLayout tw) {
                        loadMore();
                    }
                });
                refreshLayout.setAutoLoadMore(true);
            }
        }
    }

    public void onInitData() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /**
     * 触发fragment的生命周期方法
     *
     * @param savedInstanceState
     */
    @Override
    public void u0(@Nullable Bundle savedInstanceState) {
        super.u0(savedInstanceState);
        // activity is assigned only here and is not refreshed later.
        activity = i();
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 读取参数并通过xUtils注入布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View y0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (n() != null) {
            status = n().getString("status");
            // Only y0 reads title from the arguments, and initViews applies it when non-empty.
            title = n().getString("title");
        }
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void z0() {
        super.z0();
        unregisterEventBus();
    }

}
