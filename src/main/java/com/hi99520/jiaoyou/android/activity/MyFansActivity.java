/*
 * Lists the user's friends. BaseListActivity calls loadData, which fetches one page of "fans_list"
 * together with the extras "total" and "shenqing_total": a total of "0" shows the empty hint, and
 * a nonzero shenqing_total appears as a badge in the header. The header sits at list position 0,
 * so item positions are one above their adapter index. A long press stores the item in selectedFan
 * and opens a confirm dialog, whose delete button calls deleteFriend, which reloads the list when
 * the server succeeds. The list is reloaded on every onResume.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.fans.adapter.FansAdapter;
import app.base.BaseListActivity;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.dialog.DeleteTieziAlert;
import app.global.SessionStore;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.FansBean;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 我的朋友
 */
@ContentView(R.layout.activity_fans)
public class MyFansActivity extends BaseListActivity {

    /**
     * Inflated in onCreate and added as the list header, so it occupies position 0 in both click
     * listeners.
     */
    public ViewGroup headerView;
    // 新朋友数量文本
    public TextView newFansCountView;

    /**
     * Set by the long-press listener and read by deleteFriend after the user confirms; it keeps
     * its value after the delete.
     */
    public FansBean selectedFan; // 当前要删除的朋友

    //------------------------------------------------------
    // actions
    //------------------------------------------------------
    // 搜索按钮
    @Event(R.id.btn_search)
    private void onClickSearch(View view) {
        // The header has its own search button, wired in onCreate to the same screen.
        startActivityOf(SearchActivity.class);
    }

    //------------------------------------------------------
    // methods
    //------------------------------------------------------
    private void deleteFriend() {
        // Requires selectedFan to be set. On success the list is reloaded through refreshData; on
        // error only the refresh indicator stops and the list stays as it was.
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=delete_haoyou");
        request.addParam("id", selectedFan.id);

        // 请求回调
        HttpRequest.Callback callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // 结束下拉刷新
                finishRefresh();

                // 更新列表
                refreshData();

            }
            @Override
            public void onError(String error) {
                finishRefresh();
            }
        };
        request.setCallback(callback);

        request.send();
    }

    private void showDeleteDialog() {
        final DeleteTieziAlert dialog = new DeleteTieziAlert(MyFansActivity.this);
        dialog.showAlert();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Delete closes the dialog before the request is sent; cancel only closes it and
        // selectedFan keeps its value.
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteFriend();
            }
        });

    }

    //------------------------------------------------------
    // framework
    //------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        // 标题栏
        setTitleText("我的好友");
        // 空数据提示文本
        emptyText = "未添加任何人，快去添加吧";

        // 适配器
        adapter = new FansAdapter(this);
        listView.setAdapter(adapter);

        // 头部View
        headerView = (ViewGroup)View.inflate(this, R.layout.view_fans_header, null);
        // These listeners are set on the views inside the inflated header.
        headerView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityOf(SearchActivity.class);
            }
        });
        headerView.findViewById(R.id.btn_new_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityOf(NewFansActivity.class);
            }
        });

        // 新朋友数量文本
        newFansCountView = headerView.findViewById(R.id.tv_new_fans);

        // 添加头部View
        listView.addHeaderView(headerView);

        // 点击列表项
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, so i - 1 gives the adapter index: the first friend is
                // at i = 1 and items index 0.
                if (i == 0) return;
                FansBean fans = (FansBean) adapter.items.get(i - 1);

                // 跳转到用户详细页面
                Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);
                // Each record holds both uid and target_uid; when uid is the logged-in user the
                // other side is target_uid, so the page that opens is always the other person's.
                // SessionStore.currentUser must be set here.
                if (SessionStore.currentUser.uid.equals(fans.uid)) {
                    intent.putExtra("uid", fans.target_uid); // 对方的用户ID
                } else {
                    intent.putExtra("uid", fans.uid); // 对方的用户ID
                }
                startActivity(intent);
            }
        });

        // 长按列表项
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Remembers the pressed item for deleteFriend. Returning true consumes the press
                // so onItemClick does not also fire. The header at position 0 is no item.
                if (i == 0) return false;
                selectedFan = (FansBean) adapter.items.get(i - 1);
                showDeleteDialog();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes back, for example after a request is accepted on
        // NewFansActivity.
        refreshData();
    }

    @Override
    public void loadData() {
        super.loadData();

        // Http请求
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=fans_list");
        // Post-increment sends the current page and then advances it, so the next loadData asks
        // for the following page.
        request.addParam("page", adapter.page++ + ""); // 页码
        request.addParam("page_size", "1000");

        // 解析数据列表
        request.setDataClass(FansBean.class);
        // Both counts are parsed as Strings into response.extras and read in onSuccess.
        request.parseObject("shenqing_total", String.class);
        request.parseObject("total", String.class);

        // 请求回调
        HttpRequest.Callback callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // 结束下拉刷新
                finishRefresh();

                // 获取返回的'total'字段
                String total = (String)response.extras.get("total");
                // Only an exact "0" shows the empty hint; a missing or empty total hides it.
                if (!StringUtils.isEmpty(total) && total.equals("0")) {
                    showNoData();
                } else {
                    hideNoData();
                }

                // 获取返回的'shenqing_total'字段
                final String shenqingTotal = (String)response.extras.get("shenqing_total");

                // 更新UI
                final List fans = response.list;
                // The badge and the adapter are changed inside the posted runnable; finishRefresh
                // and the empty hint above are called directly from the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw string is shown: a shenqing_total of "3" makes the badge visible
                        // with "3", while "0", empty or missing hides it.
                        if (StringUtils.isEmpty(shenqingTotal) || shenqingTotal.equals("0")) {
                            newFansCountView.setVisibility(View.GONE);
                        } else {
                            newFansCountView.setVisibility(View.VISIBLE);
                            newFansCountView.setText(shenqingTotal); // 显示新朋友数量
                        }
                        // A null or empty page adds nothing and keeps the items already shown.
                        if (fans != null && fans.size() > 0) {
                            adapter.addAll(fans);
                        }
                    }
                });
            }
            @Override
            public void onError(String error) {
                finishRefresh();
            }
        };
        request.setCallback(callback);

        request.send();
    }
}
