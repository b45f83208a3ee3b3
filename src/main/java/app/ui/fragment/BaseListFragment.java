/*
 * Base fragment for list or grid screens. onCreateView reads status and title from the arguments
 * and builds the view through xUtils; onViewCreated then runs the onInitData hook, wires a
 * ListView or GridView to the adapter with pull-to-refresh, and registers with EventBus. The
 * refresh gestures call the empty onRefreshData hook, and results come back through handleResult,
 * which either shows the no-data view or appends ApiResponse.list to the adapter on the UI thread.
 * EventBus registration follows onResume and onPause, with one more unregister in onDestroy. View
 * work that may start off the main thread goes through runOnUi.
 */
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

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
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

    /**
     * Drawable resource id; showNoData shows it only when the value is above zero.
     */
    public int noDataIcon;

    public boolean initialized;

    public Class targetClass;

    public boolean empty = false;

    /**
     * When false, initViews returns at once, so no title, adapter or refresh listener is applied.
     */
    public boolean refreshEnabled = true;

    /**
     * Set to true in onViewCreated, before any of the hooks run.
     */
    public boolean loaded;

    /**
     * Captured in onActivityCreated; the methods here call getActivity() instead.
     */
    public Activity activity;

    public String title;

    /**
     * Written into tv_no_data only when it is non-empty; otherwise the layout text stays.
     */
    public String noDataText;

    public FrameLayout titleBar;

    /**
     * Copied from the "status" argument in both onCreateView and onViewCreated.
     */
    public String status;

    public FrameLayout rootLayout;

    /**
     * Attached only if it is set by the time initViews runs; the refresh gesture resets it and
     * handleResult appends to it.
     */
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

    /**
     * showNoData declares a local with the same name, so it does not assign this field.
     */
    public View noDataView;

    /**
     * cls is created through its no-argument constructor, so it must be a BaseListFragment
     * subclass. On those caught failures this returns null. "status" is read back in onCreateView
     * and onViewCreated.
     */
    public static final BaseListFragment newInstance(Class cls, String status) {
        try {
            BaseListFragment fragment = (BaseListFragment) cls.newInstance();
            // Two entries at most: status and, for the titled variant, title.
            Bundle bundle = new Bundle(2);
            bundle.putString("status", status);
            fragment.setArguments(bundle);
            return fragment;
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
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
        // Same as newInstance, and also stores title, which onCreateView reads and initViews
        // applies.
        try {
            BaseListFragment fragment = (BaseListFragment) cls.newInstance();
            Bundle bundle = new Bundle(2);
            bundle.putString("status", status);
            bundle.putString("title", title);
            fragment.setArguments(bundle);
            return fragment;
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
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

    /**
     * Bound to the pull-down refresh gesture in initViews. The reset is posted to the UI thread
     * while onRefreshData runs at once on the calling thread, so a fetch can start before the
     * adapter is cleared.
     */
    public void loadMore() {
        if (adapter != null) {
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
        // onViewCreated and onResume both call this, so the membership check keeps a second call
        // from registering again.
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
        // When the host is null or isAdded() is false, the runnable is dropped, not queued.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 设置标题文本
     *
     * @param title
     */
    public void setTitleText(String title) {
        // Empty titles, a missing view and a missing tv_title_bar are all ignored.
        if (StringUtils.isEmpty(title)) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (getView().findViewById(R.id.tv_title_bar) != null) {
            ((TextView) getView().findViewById(R.id.tv_title_bar)).setText(title);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    public void setRightText(String text) {

        // Empty text, a missing view and a missing btn_right leave the button as it is.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (getView().findViewById(R.id.btn_right) != null) {
            ((TextView) getView().findViewById(R.id.btn_right)).setText(text);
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
        if (getView() == null) {
            return;
        }
        if (getView().findViewById(R.id.btn_right) != null) {
            TextView rightButton = (TextView) getView().findViewById(R.id.btn_right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            // A null listener still shows the button and sets its text, and keeps any listener it
            // already had.
            if (listener != null) {
                rightButton.setOnClickListener(listener);
            }
        }
    }

    public void finishActivity() {
        // The host must be a BaseListActivity, or the cast throws; it asks the host to refresh its
        // request.
        if (getActivity() != null && isAdded()) {
            ((BaseListActivity) getActivity()).refreshRequest();
        }
    }

    public void showDialog(String title, String msg) {
        // Both buttons only dismiss. getActivity() is the dialog's context, so the fragment must be
        // attached.
        new MessageDialog.Builder(getActivity())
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
                // The no-data view is hidden before the add is posted; adapter must be non-null
                // when the runnable runs.
                this.hideNoData();
                this.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Appends rather than replaces, so earlier pages stay unless loadMore
                        // reset the adapter first.
                        adapter.addAll(response.list);
                    }
                });
            }
        }
    }

    public void showNoData() {
        if (getView() == null) {
            return;
        }
        // Looked up again on each call rather than read from the noDataView field.
        final View noDataView = getView().findViewById(R.id.view_no_data);
        if (noDataView != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    noDataView.setVisibility(View.VISIBLE);
                    // The icon view is made visible only for a positive id; otherwise it keeps its
                    // layout visibility.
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
    public void onPause() {
        if (getUserVisibleHint()) {
            onVisible();
        }
        super.onPause();
        // Unregistering here pairs with registerEventBus in onResume.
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
        // Requires getActivity() to be non-null, since no host check is made before posting.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Ends both the refresh and the load-more animations, since either gesture may be running.
        if (refreshLayout != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            });
        }
    }

    /**
     * 取消注册EventBus
     */
    public void unregisterEventBus() {
        // The membership check lets onPause and onDestroy both call this without failing when the
        // fragment is already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && !isHidden()) {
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before onInitData so the hook already sees the view as created.
        loaded = true;
        if (getArguments() != null) {
            // status is read here as well as in onCreateView, which also reads title.
            status = getArguments().getString("status");
        }
        // onInitData runs before initViews, so an adapter created in the hook gets attached to the
        // list or grid.
        onInitData();
        initViews();
        registerEventBus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the flag to the superclass; no loading depends on it here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void goBack() {
        // The host must be a BaseListActivity; this asks it to cancel its request.
        if (getActivity() != null && isAdded()) {
            ((BaseListActivity) getActivity()).cancelRequest();
        }
    }

    /**
     * 启动Activity通过Intent
     *
     * @param intent
     */
    public void startActivityWithIntent(Intent intent) {
        ((BaseListActivity) getActivity()).startActivity(intent);
    }


    /**
     * 通过Intent传递Class
     *
     * @param cls
     */
    public void startActivityByClass(Class cls) {
        ((BaseListActivity) getActivity()).startActivityOf(cls);
    }


    public void hideNoData() {
        if (getView() == null) {
            return;
        }
        if (getView().findViewById(R.id.view_no_data) != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // getView() is checked again because the view may be gone by the time the
                    // queued runnable runs.
                    if (getView() == null) {
                        return;
                    }
                    if (getView().findViewById(R.id.view_no_data) != null) {
                        getView().findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void hideLeftButton() {
        // Requires getView() to be non-null.
        if (getView().findViewById(R.id.btn_left) != null) {
            getView().findViewById(R.id.btn_left).setVisibility(View.GONE);
        }
    }

    public void hideTitleBar() {
        if (getView() == null) {
            return;
        }
        // Hides the whole rl_title bar if the layout has one.
        View view = getView().findViewById(R.id.rl_title);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void hideTitleLeftButton() {
        if (getView() == null) {
            return;
        }
        // Searches for btn_left only inside rl_title, unlike hideLeftButton, which searches the
        // whole view and needs it to exist.
        View titleBar = getView().findViewById(R.id.rl_title);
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
        if (!refreshEnabled) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (!StringUtils.isEmpty(title)) {
            this.setTitleText(this.title);
        }
        // The list and grid branches are independent; if a layout had both, the second branch
        // would set refreshLayout and its listener again.
        if (getView().findViewById(R.id.listView) != null) {
            listView = (ListView) getView().findViewById(R.id.listView);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            if (getView().findViewById(R.id.refreshLayout) != null) {
                refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
                refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                    @Override
                    public void onLoadMore(TwinklingRefreshLayout tw) {
                        super.onLoadMore(tw);
                        // Load-more calls onRefreshData without resetting the adapter, so new
                        // items are appended; pull-down goes through loadMore, which resets first.
                        onRefreshData();
                    }

                    @Override
                    public void onRefresh(TwinklingRefreshLayout tw) {
                        loadMore();
                    }
                });
                // Auto load-more fires onLoadMore when the list nears its end, with no pull
                // needed.
                refreshLayout.setAutoLoadMore(true);
            }
        }
        if (getView().findViewById(R.id.gridView) != null) {
            gridView = (GridView) getView().findViewById(R.id.gridView);
            if (adapter != null) {
                gridView.setAdapter(adapter);
            }
            if (getView().findViewById(R.id.refreshLayout) != null) {
                refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
                refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                    @Override
                    public void onLoadMore(TwinklingRefreshLayout tw) {
                        super.onLoadMore(tw);
                        onRefreshData();
                    }

                    @Override
                    public void onRefresh(TwinklingRefreshLayout tw) {
                        loadMore();
                    }
                });
                // Same wiring as for the ListView, so both layouts share one refresh behaviour.
                refreshLayout.setAutoLoadMore(true);
            }
        }
    }

    /**
     * Empty hook that onViewCreated runs before initViews.
     */
    public void onInitData() {
    }

    /**
     * Empty hook called from onHiddenChanged and onPause.
     */
    public void onVisible() {
    }

    /**
     * Empty hook called from onHiddenChanged and onResume.
     */
    public void onInvisible() {
    }

    /**
     * 触发fragment的生命周期方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for subclasses; it is null until this lifecycle step has run.
        activity = getActivity();
    }

    public boolean isMainThread() {
        // True only when the calling thread is the thread of the main Looper.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            status = getArguments().getString("status");
            // Only onCreateView reads title from the arguments, and initViews applies it when
            // non-empty.
            title = getArguments().getString("title");
        }
        // xUtils builds the view from the layout annotation on the concrete fragment class.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded by isRegistered, so after onPause has already unregistered, this does nothing.
        unregisterEventBus();
    }

}
