/*
 * Logs the user in with a phone number and an SMS code. onGetCode asks the server to send a code
 * and, on status 200, starts a 60-second countdown on the code button. onClickBind sends the phone
 * and code, stores the returned auth string in SharedPreferences and the returned user in
 * SessionStore, then opens MainActivity. The timer, counting and countdown fields are shared
 * between scheduleCountdown, the ticks it posts to the UI thread, resetCodeButton and
 * onReleaseResources.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseListActivity;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.global.SessionStore;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.UserBean;
import com.hi99520.jiaoyou.android.bean.WechatBean;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_phone_login)
public class LoginPhoneActivity extends BaseListActivity {

    @ViewInject(R.id.et_phone)
    public EditText phoneInput;
    @ViewInject(R.id.et_code)
    public EditText codeInput;
    @ViewInject(R.id.btn_get_code)
    public TextView getCodeButton;

    /**
     * Filled in onCreate from the "wechat" intent extra, so it is null when the caller passed
     * none.
     */
    public WechatBean wechat; // 微信信息（可能为null）
    public Timer countdownTimer;
    /**
     * Set true by scheduleCountdown and back to false only in resetCodeButton's posted runnable;
     * while true, onGetCode sends no request.
     */
    public boolean counting; // 是否正在倒计时
    /**
     * Number of ticks already shown, from 0 up to 60.
     */
    public int countdown = 0;

    /**
     * Any earlier timer is cancelled first so two timers never drive the same button; the new one
     * ticks at once and then every 1000 ms.
     */
    private void scheduleCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        counting = true;
        countdown = 0;
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the button is changed and countdown
                // is advanced on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeButton.setTextColor(getResources().getColor(R.color.defalut_black3));
                        // The label is computed before the increment: the first tick shows "60s"
                        // and makes countdown 1, and the sixtieth shows "1s" and makes it 60,
                        // which triggers the reset.
                        getCodeButton.setText((60 - countdown) + "s后重新发送");
                        countdown += 1;
                        if (countdown == 60) {
                            resetCodeButton();
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * Called from inside a tick: cancelling stops later ticks, and countdown and counting are
     * reset in the posted runnable.
     */
    private void resetCodeButton() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCodeButton.setTextColor(getResources().getColor(R.color.default_blue));
                getCodeButton.setText("获取验证码");
                countdown = 0;
                counting = false;
            }
        });
    }

    // 绑定手机号
    @Event(R.id.btn_bind)
    private void onClickBind(View view) {
        // 手机号输入验证
        String phone = phoneInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return;
        }
        // 验证码输入验证
        String code = codeInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            toast("验证码不能为空");
            return;
        }

        // 手机号登录
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=login&extra=sms_login");
        request.addParam("phone", phone); // 手机号
        request.addParam("sms_code", code); // 短信验证码
        // Asks the response parser for a top-level "auth" field as a String; it arrives in
        // response.extras, which is why the cast in onSuccess holds.
        request.parseObject("auth", String.class); // 事先约定返回的用户密钥字段名称

        // 解析用户对象
        request.setDataClass(UserBean.class);

        // 请求回调
        HttpRequest.Callback callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                String auth = (String) response.extras.get("auth"); // 用户密钥
                // With an empty or missing auth nothing is saved, no message is shown and the
                // screen stays open.
                if (!StringUtils.isEmpty(auth)) {
                    SPUtils.getInstance().put("auth", auth); // 保存用户密钥

                    UserBean user = (UserBean)response.data;
                    SessionStore.currentUser = user; // 保存用户信息

                    cancelManagedTasks();
                    startActivityOf(MainActivity.class); // 跳转到主页面
                }
            }
            @Override
            public void onError(String error) {}
        };
        request.setCallback(callback);

        request.send();
    }

    // 获取手机短信验证码
    @Event(R.id.btn_get_code)
    private void onGetCode(View view) {
        // No new code is asked for while the countdown runs.
        if (counting) return;
        // 手机号输入验证
        String phone = phoneInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }

        // 请求手机短信验证码
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=login&extra=get_sms_code");
        request.addParam("phone", phone); // 手机号

        // 请求回调
        HttpRequest.Callback callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                int status = response.status;
                // Only status 200 starts the countdown; any other status leaves counting false, so
                // the user can ask again at once.
                if (status == 200) {
                    // 倒计时
                    scheduleCountdown();
                }
            }
            @Override
            public void onError(String error) {}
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
        // 获取传递过来的微信信息
        wechat = (WechatBean)getIntent().getSerializableExtra("wechat");
    }

    @Override
    public void onReleaseResources() {
        super.onReleaseResources();
        // A countdown still running stops with the screen.
        if (countdownTimer != null) countdownTimer.cancel();
    }
}
