/*
 * Shows one pending friend request and lets the user accept or reject it. onCreate takes the
 * request id from the intent extra "id" and calls loadData, which fetches the request, copies its
 * fields into fansMessage, and calls fillViews to put them on screen. The submit button opens a
 * ValidateAlert whose two choice buttons send the same id with a type to friend_handle, and a
 * status of 200 closes the screen. Both requests depend on messageId, so onCreate must set it
 * before loadData runs.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ValidateAlert;
import app.base.BaseListActivity;
import app.net.response.ApiResponse;
import app.net.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.NewFansMessageBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.Glide;

@ContentView(R.layout.activity_new_fans_message)
public class NewFansMessageActivity extends BaseListActivity {
    @ViewInject(R.id.tv_fans_name)
    public TextView nameView;
    @ViewInject(R.id.iv_avatar)
    public ImageView avatarView;
    @ViewInject(R.id.tv_fans_phone)
    public TextView phoneView;
    @ViewInject(R.id.tv_message)
    public TextView messageView;

    /**
     * The request id from the launching intent. It is sent as shenqing_id when loading and as id
     * when handling, so both requests name the same request.
     */
    public String messageId;

    /**
     * The last request loaded with a status of 200. It stays null until then, and fillViews does
     * nothing while it is null.
     */
    public NewFansMessageBean fansMessage;

    @Event(R.id.btn_submit)
    private void onSubmit(View view) {
        showHandleDialog();
    }

    /**
     * A new dialog is built on each submit tap, and all three of its regions are wired before it
     * is shown.
     */
    private void showHandleDialog() {
        ValidateAlert alert = new ValidateAlert(this);

        alert.findViewById(R.id.btn_jujue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two choices differ only in the type value: btn_jujue sends "2" and
                // btn_tongyi sends "1".
                sendFriendHandle("2");
            }
        });
        // Tapping the background only closes the dialog; nothing is sent.
        alert.findViewById(R.id.bg_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.findViewById(R.id.btn_tongyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFriendHandle("1");
            }
        });
        // Showing the dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alert.showAlert();
            }
        });
    }

    private void sendFriendHandle(String type) {
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=friend_handle");
        request.addParam("id", messageId);
        request.addParam("type", type);

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The refresh indicator is stopped on both outcomes. Only status 200 ends the
                // activity, so any other status leaves the dialog in place for another choice.
                finishRefresh();
                if (response.status == 200)
                    finish();
            }

            @Override
            public void onError(String message) {
                finishRefresh();
            }
        });

        request.send();
    }

    /**
     * Each field is applied only when it is non-empty, so a missing value keeps what the layout
     * already shows instead of blanking it.
     */
    private void fillViews() {
        if (fansMessage == null) {
            return;
        }

        // The view updates are posted to the UI thread because this method is called from the
        // network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(fansMessage.nickname)) {
                    nameView.setText(fansMessage.nickname);
                }

                if (!StringUtils.isEmpty(fansMessage.user_face)) {
                    Glide.with(NewFansMessageActivity.this)
                            .load(fansMessage.user_face)
                            .into(avatarView);
                }

                if (!StringUtils.isEmpty(fansMessage.user_phone)) {
                    phoneView.setText(fansMessage.user_phone);
                }

                if (!StringUtils.isEmpty(fansMessage.shenqing_text)) {
                    messageView.setText(fansMessage.shenqing_text);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("新的朋友");

        messageId = getIntent().getStringExtra("id");
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=show_shenqing");
        request.addParam("shenqing_id", messageId);

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                finishRefresh();
                if (response.status == 200) {
                    // The body is parsed as a JSON object and each field is read by name. A
                    // missing key gives null, which fillViews then skips.
                    JSONObject data = JSON.parseObject(response.json);
                    NewFansMessageBean message = new NewFansMessageBean();
                    message.nickname = data.getString("nickname");
                    message.shenqing_date = data.getString("shenqing_date");
                    message.shenqing_status = data.getString("shenqing_status");
                    message.shenqing_text = data.getString("shenqing_text");
                    message.user_face = data.getString("user_face");
                    message.user_phone = data.getString("user_phone");
                    // The bean is assigned before fillViews runs because fillViews reads the field
                    // rather than taking a parameter.
                    fansMessage = message;
                    fillViews();
                }
            }

            @Override
            public void onError(String message) {
                finishRefresh();
            }
        });

        request.send();
    }
}
