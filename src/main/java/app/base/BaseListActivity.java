/*
 * Base activity for a pull-to-refresh list screen. onCreate runs xUtils view injection, then
 * initData, then setupList, which binds the DataAdapter to R.id.listView and wires the
 * TwinklingRefreshLayout. Load-more calls loadData, and pull-to-refresh calls refreshData, which
 * resets the adapter and then calls loadData. Subclasses override loadData, feed results in
 * through appendResult, end the spinners with finishRefresh and toggle the empty view with
 * showNoData or hideNoData. The fields adapter, listView, refreshLayout and request are shared by
 * these steps, and the activity is pushed onto ActivityStack in onCreate and removed in onDestroy.
 */
package app.base;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ActivityStack;
import app.adapter.DataAdapter;
import app.net.response.ApiResponse;
import app.common.util.DensityUtil;
import app.widget.dialog.MessageDialog;
import c.f.a.g_2;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.base.WebViewActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.xutils.x;

/**
 * @des 列表基类
 */
public class BaseListActivity extends AppCompatActivity {


    public static int NO_POSITION = -1;

    /**
     * Set once showNoData has added the 150dp top margin to the empty icon, so repeated calls do
     * not stack the margin.
     */
    public boolean topMarginApplied = false;
    public String title;
    /**
     * Replaced by refreshRequest and cleared by cancelRequest, both of which touch it only inside
     * runnables posted through x.task().
     */
    public g_2 request;
    /**
     * When initData sets this to false, setupList returns at once, leaving the list unbound and no
     * refresh listener installed.
     */
    public boolean enabled = true;

    public final boolean hasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public DataAdapter adapter;
    public ListView listView;
    public TwinklingRefreshLayout refreshLayout;
    /**
     * showNoData and showNoDataText draw it only when it is above 0, so 0 leaves the icon view as
     * it is.
     */
    public int emptyIconRes;
    public String emptyText;
    public Class adapterClass;
    public void hideLeftButton() {
        if (findViewById(R.id.btn_left) != null)
            findViewById(R.id.btn_left).setVisibility(View.GONE);
    }
    /**
     * Sizes the ListView to hold every row, by building each row through getView(i, null,
     * listView) and measuring it unconstrained. Example: three 100px rows with a 2px divider give
     * 300 + 2 × 2 = 304. Math.max keeps an empty adapter at height 0 rather than minus one
     * divider.
     */
    public void fixListViewHeight(ListView listView) {

        //如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;

        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i=0;i<count;i++) {
            View listItem = adapter.getView(i, null, listView);
            //获取列表项的View
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(params);

    }


    public void setLeftClickListener(View.OnClickListener click) {
        if (findViewById(R.id.btn_left) != null)
        findViewById(R.id.btn_left).setOnClickListener(click);
    }
    /**
     * Unlike setLeftClickListener, this expects btn_right to be present in the layout.
     */
    public void setRightClickListener(View.OnClickListener click) {
        findViewById(R.id.btn_right).setOnClickListener(click);
    }

    public void setRightHidden(boolean hidden) {
        if(hidden)
            findViewById(R.id.btn_right).setVisibility(View.GONE);
        else
            findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
    }

    public void setRightText(String text) {
        ((TextView) findViewById(R.id.btn_right)).setText(text);
    }

    public void showRightButton(String text, View.OnClickListener click) {
        if (findViewById(R.id.btn_right) == null) return;
        TextView view = (TextView) findViewById(R.id.btn_right);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(click);
    }

    /**
     * Ids of 0 or below are ignored. The text is set through runOnUiThread, so this can be called
     * from a background thread.
     */
    public void setTitleRes(final int titleRes) {
        if (titleRes <= 0) return;
        if (findViewById(R.id.tv_title_bar) == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView)findViewById(R.id.tv_title_bar)).setText(getResources().getString(titleRes));
            }
        });

    }
    public void setTitleText(final String text) {
        if (StringUtils.isEmpty(text)) return;
        if (findViewById(R.id.tv_title_bar) == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView)findViewById(R.id.tv_title_bar)).setText(text);
            }
        });
    }

    /**
     * Looks up the same views as setupList and binds the adapter, but installs no refresh listener
     * and sets no title.
     */
    public void initViews() {
        if (findViewById(R.id.listView) != null)
            listView = (ListView) findViewById(R.id.listView);

        if (findViewById(R.id.refreshLayout) != null)
            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
        }
    }


    /**
     * Can swap the adapter after setupList; the new one is bound only when R.id.listView exists.
     */
    public void setAdapter(DataAdapter dataAdapter) {

        if (findViewById(R.id.listView) != null)
            listView = (ListView) findViewById(R.id.listView);

        if (findViewById(R.id.refreshLayout) != null)
            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        adapter = dataAdapter;

        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
        }
    }


    public void refreshRequest() {
        x.task().post(new Runnable() {
            @Override
            public void run() {

                if (isFinishing()) return;
                // If a request is held and its l() check passes, k() is called on it and it is
                // dropped before g_2.i(this).E() supplies the new one. Skipped entirely once the
                // activity is finishing.
                if (request != null && request.l()) {
                    request.k();
                    request = null;
                }

                request = g_2.i(BaseListActivity.this).E();
            }
        });
    }

    /**
     * Both buttons only dismiss the dialog; the choice is not passed back to the caller.
     */
    public void showConfirmDialog(String title, String message){
        new MessageDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton("取消", new MessageDialog.OnButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new MessageDialog.OnButtonClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismiss();

            }
        }).show();
    }

    public void appendResult(final ApiResponse response) {
        // A null or empty response adds nothing and does not show the empty view. A non-empty one
        // needs adapter to be set, because addAll runs on the UI thread, skipping equal items and
        // notifying.
        if (response != null && response.list != null && response.list.size() != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addAll(response.list);
                }
            });
        }
    }

    /**
     * Needs listView to be set, since the posted runnable searches it for a view tagged "1000".
     */
    public void showNoData() {

        View view = findViewById(R.id.view_no_data);
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    ImageView ivNoData = (ImageView)view.findViewById(R.id.iv_no_data);
                        if(emptyIconRes > 0) {
                            ivNoData.setVisibility(View.VISIBLE);
                            ivNoData.setImageResource(emptyIconRes);
                    }

                    // When that tagged view exists inside the list, the icon is pushed down 150dp,
                    // once per activity, guarded by topMarginApplied.
                    if (listView.findViewWithTag("1000") != null && !topMarginApplied) {
                        LinearLayout.LayoutParams smallNoData = (LinearLayout.LayoutParams) ivNoData.getLayoutParams();
                        smallNoData.topMargin += DensityUtil.dpToPx(getApplicationContext(),150.0F);
                        ivNoData.setLayoutParams(smallNoData);
                        topMarginApplied = true;
                    }

                    // An empty emptyText leaves whatever text the layout already shows.
                    if(!StringUtils.isEmpty(emptyText)) {
                        TextView tvNoData = (TextView)view.findViewById(R.id.tv_no_data);
                        tvNoData.setText(emptyText);
                    }
                }
            });
        }

    }

    /**
     * Same as showNoData but without the margin step, and the argument is used as the text instead
     * of emptyText.
     */
    public void showNoDataText(final String text) {

        View viewNoData = findViewById(R.id.view_no_data);
        if (viewNoData != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    viewNoData.setVisibility(View.VISIBLE);

                    if(emptyIconRes > 0) {
                        ImageView ivNoData = (ImageView) viewNoData.findViewById(R.id.iv_no_data);
                        ivNoData.setVisibility(View.VISIBLE);
                        ivNoData.setImageResource(emptyIconRes);
                    }

                    if(!StringUtils.isEmpty(text)) {
                        TextView tvNoData = (TextView) viewNoData.findViewById(R.id.tv_no_data);
                        tvNoData.setText(text);
                    }

                }
            });
        }

    }

    public void hideNoData() {

        if (findViewById(R.id.view_no_data) != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.view_no_data).setVisibility(View.GONE);
                }
            });
        }

    }

    public void hideKeyboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                // Without a focused view there is no window token to pass, so nothing is hidden.
                if (focus == null) return;
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }
    public void toastRes(final int resId)
    {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(getString(resId));
            }
        });
    }
    public void toast(final String text) {
        if (StringUtils.isEmpty(text)) return;
        x.task().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(text);
            }
        });
    }

    /**
     * The title comes from the field that initData may set. The refresh listener is installed only
     * when both R.id.listView and R.id.refreshLayout exist.
     */
    public void setupList() {

        if (!enabled) return;

	    if (!StringUtils.isEmpty(title)) {
		    setTitleText(title);
	    }

        if (findViewById(R.id.listView) != null) {

            listView = (ListView) findViewById(R.id.listView);

            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            if (findViewById(R.id.refreshLayout) != null) {

                refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
                // onLoadMore loads the next page through loadData. onRefresh clears the list first
                // through refreshData.
                refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

                    @Override
                    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                        // The adapter's callback runs first, then loadData fetches the next page
                        // using the adapter's page state.
                        super.onLoadMore(refreshLayout);
                        loadData();
                    }

                    @Override
                    public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                        refreshData();
                    }
                });
            }
        }
    }

    public void finishRefresh() {


        if (refreshLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both calls run on the UI thread, finishRefreshing() first.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();

                }
            });

        }
    }

    /**
     * Returns true when params is empty, so a caller can write "if (toastResIfEmpty(value, id))
     * return;". The toast is posted, while the result is returned immediately.
     */
    public boolean toastResIfEmpty(final String params, final int resId) {

        if(StringUtils.isEmpty(params)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseListActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
                }
            });

            return true;
        }
        return false;
    }

    public boolean toastIfEmpty(final String params, final String text) {
        if(StringUtils.isEmpty(params)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseListActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            });

            return true;
        }
        return false;
    }

    /**
     * The user counts as logged in when a non-empty "auth" is in the default SPUtils store.
     */
    public boolean isLoggedIn() {
        SPUtils instance = SPUtils.getInstance();
        String token=instance.getString("auth");
        return !StringUtils.isEmpty(token);
    }

    /**
     * Activity.runOnUiThread runs the reset immediately on the UI thread but only queues it from
     * another thread, so in that case loadData can start before the list and page are cleared.
     */
    public void refreshData() {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.reset();
                }
            });
        }

        loadData();
    }

    /**
     * Empty hook: override it to fetch data. Load-more and refreshData both call it.
     */
    public void loadData() {


    }

    public void cancelRequest() {
        x.task().post(new Runnable() {
            @Override
            public void run() {

                if (request != null) {
                    request.k();
                    request = null;
                }

            }
        });
    }

    /**
     * Delegates to finishAll() on the shared ActivityStack rather than acting on this activity
     * alone.
     */
    public void cancelManagedTasks() {
	    ActivityStack.getInstance().finishAll();
    }

    /*
     * 在 setupList 之前调用
     */
    public void initData() {
    }






    public void startActivityOf(Class cls) {
        if (cls == null) return;
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Assumes two columns and measures only the first item of each row.
     */
    public void fixGridHeight(GridView gridView) {
        //如果没有子元素，返回。
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) return;

        int totalHeight = 0;
        int count = adapter.getCount();

        // One item per row of two: the rows' heights, not every item's.
        for (int i=0; i<count;i+=2) {
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Example: 5 items measure indexes 0, 2 and 4 for three row heights, and add 5 / 2 = 2
        // vertical spacings; 4 items give two rows and 2 spacings.
        params.height = totalHeight + gridView.getVerticalSpacing() * (adapter.getCount() / 2);
        gridView.setLayoutParams(params);

    }

    /**
     * 视图注入完成后，可以进行相关的请求相关发送操作
     */
    public void onViewReady() {}

    /**
     * 在 activity destroy 的时候
     * 用于释放相关的资源
     */
    public void onReleaseResources(){};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so views bound by xUtils exist before initData. initData must run
        // before setupList, because setupList reads adapter, title and enabled.
        x.view().inject(BaseListActivity.this);
        initData();
        setupList();

        // This overwrites the title field with the intent extra, null included, but changes the
        // title bar only when the extra is non-empty.
        if (!StringUtils.isEmpty(title = getIntent().getStringExtra("title"))) {
	        setTitleText(title);
        }

	    // Paired with the remove in onDestroy.
	    ActivityStack.getInstance().push(this);

        onViewReady();

        setLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onReleaseResources runs after super.onDestroy and before the activity leaves
        // ActivityStack.
        onReleaseResources();
	    ActivityStack.getInstance().remove(this);
    }

    public void openUrl(String url) {
        if (StringUtils.isEmpty(url)) return;
        Intent intent = new Intent(this, WebViewActivity.class);

        // WebViewActivity receives the address under the "url" extra; an empty url opens nothing.
        intent.putExtra("url", url);
        startActivity(intent);
    }
    public void openUrlWithTitle(String url, String title) {
        if(StringUtils.isEmpty(url)) return;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        // title may be null; only the url is checked.
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
