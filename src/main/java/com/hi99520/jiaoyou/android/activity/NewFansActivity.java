/*
 * Lists incoming friend requests. loadData fetches one page of "new_friend" into NewFansAdapter. A
 * tap on a request goes by its status: "200" opens the user's page, "100" opens
 * NewFansMessageActivity with the request id, and any other status does nothing. Accepting arrives
 * as a NewFansEvent on the default EventBus, and handleAcceptEvent sends it to the server and
 * reloads. The activity is subscribed from onViewReady until onReleaseResources, and the list
 * reloads on every onResume.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.fans.adapter.NewFansAdapter;
import app.base.BaseListActivity;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.event.NewFansEvent;

import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.NewFansBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 新的朋友
 */
@ContentView(R.layout.sample_listview)
public class NewFansActivity extends BaseListActivity {

    /**
     * Added as the list header, so it is position 0 and items start at position 1.
     */
    public ViewGroup headerView;

    //------------------------------------------------------
    // Event handlers
    //------------------------------------------------------

    // 同意添加好友事件
    @Subscribe
    public void handleAcceptEvent(NewFansEvent event) {
        // event.value must be a NewFansBean or the cast throws. Type 1 is sent for that item, and
        // on success the list is reloaded so its new status shows.
        NewFansBean data = (NewFansBean)event.value;

        // Http请求
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=friend_handle");
        request.addParam("id", data.id); // 新朋友ID
        request.addParam("type", "1"); // 同意添加好友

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
                // On failure the list is not reloaded, so the request keeps its old status.
                finishRefresh();
            }
        };
        request.setCallback(callback);

        request.send();
    }

    //------------------------------------------------------
    // framework
    //------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        // 标题栏
        setTitleText("新的朋友");
        // 空数据提示文本
        emptyText = "未添加任何人，快去添加吧";

        // 适配器
        adapter = new NewFansAdapter(this);
        listView.setAdapter(adapter);

        // 头部View
        headerView = (ViewGroup)View.inflate(this, R.layout.view_new_fans_header, null);
        headerView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityOf(SearchActivity.class);
            }
        });

        // 添加头部View
        listView.addHeaderView(headerView);

        // 点击列表项
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the header; i - 1 maps the position to the adapter index.
                if (i == 0) return;
                NewFansBean data = (NewFansBean)adapter.items.get(i - 1);
                // status must be non-null. Values are compared as strings, so a request with
                // status "200" opens UserPageActivity with its uid.
                if (data.status.equals("200")) {
                    // 跳转到用户界面
                    Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);
                    intent.putExtra("uid", data.uid);
                    startActivity(intent);
                } else if (data.status.equals("300")) {
                    ; // 不做处理
                } else if (data.status.equals("100")) {
                    // 跳转到新朋友信息页面
                    Intent intent = new Intent(getApplicationContext(), NewFansMessageActivity.class);
                    intent.putExtra("id", data.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns, which also picks up changes made in
        // NewFansMessageActivity.
        refreshData();
    }

    @Override
    public void loadData() {
        super.loadData();

        // Http请求
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=new_friend");
        // Sends the current page and then advances the counter; unlike the friend list, no
        // page_size is sent.
        request.addParam("page", adapter.page++ + ""); // 页码

        // 解析数据列表
        request.setDataClass(NewFansBean.class);

        // 请求回调
        HttpRequest.Callback callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // 结束下拉刷新
                finishRefresh();

                // 更新UI
                final List newFans = response.list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty page adds nothing to the adapter.
                        if (newFans != null && newFans.size() > 0) {
                            adapter.addAll(newFans);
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

    /**
     * Registering here and unregistering in onReleaseResources keeps the pair balanced; EventBus
     * rejects a second register of the same subscriber. With the default thread mode,
     * handleAcceptEvent runs on the thread that posts the event.
     */
    @Override
    public void onViewReady() {
        super.onViewReady();
        // 订阅事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onReleaseResources() {
        // After this no further NewFansEvent reaches the handler, so no request is sent for a
        // closed screen.
        super.onReleaseResources();
        // 取消订阅
        EventBus.getDefault().unregister(this);
    }
}
