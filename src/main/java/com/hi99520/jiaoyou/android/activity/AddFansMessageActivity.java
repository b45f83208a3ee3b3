/*
 * Screen for sending a friend request. It takes the target uid from the Intent and prefills the
 * message with a greeting built from the signed-in user's nickname. The pass button posts the
 * message and uid to the add_friend endpoint, and the screen closes only when the server answers
 * with status 200.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.base.BaseListActivity;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.global.SessionStore;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.NewFansMessageBean;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_fans_message)
public class AddFansMessageActivity extends BaseListActivity {

    @ViewInject(R.id.et_message)
    public EditText messageInput;

    public NewFansMessageBean newFansMessage;
    public String targetUid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitleText("新的朋友");

        Intent i = getIntent();
        // Null when the starter gave no uid extra; it is then sent as target_uid unchanged.
        this.targetUid = i.getStringExtra("uid");

        UserBean user = SessionStore.currentUser;
        // With no user or no nickname the field keeps what the layout gives it, so the empty check
        // in doPass may stop the send.
        if (user != null && !StringUtils.isEmpty(user.nickname)){
            messageInput.setText("你好，我是" + user.nickname);
        }
    }

    @Event(R.id.btn_pass)
    private void doPass(View view){
        String message = messageInput.getText().toString();
        if (StringUtils.isEmpty(message)){
            this.toast("验证信息不能为空");
            return;
        }

        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=add_friend");
        request.addParam("text", message);
        request.addParam("target_uid", this.targetUid);
        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String errmsg) {
                // finishRefresh runs on both paths; any status other than 200 leaves the screen
                // open for another try.
                finishRefresh();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                finishRefresh();
                if (response.status == 200){
                    finish();
                }
            }
        });
        request.send();
    }
}
