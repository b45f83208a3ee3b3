/*
 * Lets the user change their nickname. onCreate fills the input from SessionStore.currentUser and
 * attaches a watcher that restyles the confirm button. The button gets the blue look only when the
 * text differs from the stored name and is not blank. onSubmit sends the text to edit_nickname and
 * finishes on status 200. The styling is only visual: onSubmit checks just for empty text, so an
 * unchanged name can still be submitted.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseListActivity;
import app.global.SessionStore;
import app.net.response.ApiResponse;
import app.net.HttpRequest;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nickname_setting)
public class NickNameSettingActivity extends BaseListActivity {
    @ViewInject(R.id.et_content)
    public EditText nickInput;
    @ViewInject(R.id.btn_right)
    public TextView confirmButton;

    @Event(R.id.btn_right)
    private void onSubmit(View view) {
        String nickname = nickInput.getText().toString();

        // isEmpty rejects only a zero-length string, so a name made only of spaces passes this
        // check and is sent.
        if (StringUtils.isEmpty(nickname)) {
            toast("昵称不能为空");
            return;
        }

        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=edit_nickname");
        request.addParam("nickname", nickname);

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Only status 200 closes the screen; any other status leaves the input open for
                // another try.
                if (response.status == 200) {
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                finishRefresh();
            }
        });

        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("修改昵称");

        // The user read here is also the baseline the watcher compares against.
        final UserBean user = SessionStore.currentUser;

        nickInput.setText(user.nickname);

        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with a stored name "Tom", typing "Tom" or "  " gives the gray
                // style, while "Tomm" gives the blue style with white text.
                if (!nickInput.getText().toString().equals(user.nickname) &&
                        !StringUtils.isTrimEmpty(nickInput.getText().toString())) {
                    confirmButton.setTextColor(getResources().getColor(R.color.white));
                    confirmButton.setBackground(getResources().getDrawable(R.drawable.bg_blue_cor_125));
                } else {
                    confirmButton.setBackground(getResources().getDrawable(R.drawable.bg_gray_cor_125));
                    confirmButton.setTextColor(getResources().getColor(R.color.defalut_black3));
                }
            }
        });
    }
}
