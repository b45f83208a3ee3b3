/*
 * Shows the signed-in user's settings screen: a nickname row, a switch bound to the user's
 * haoyou_check flag, and a footer holding two tappable agreement links. onCreate builds the footer
 * spans, seeds the switch from SessionStore.currentUser, then attaches the listener so each later
 * toggle posts the new value to the edit_check endpoint. Every onResume calls loadData, which
 * fetches the user index, replaces SessionStore.currentUser with the returned user_info and
 * refreshes the nickname on the UI thread.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.common.AppConfig;
import app.net.response.ApiResponse;
import app.net.HttpRequest;
import app.base.BaseListActivity;
import app.global.SessionStore;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.base.view.SwitchButton;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_setting)
public class UserSettingActivity extends BaseListActivity {

    @ViewInject(R.id.sv_fans)
    public SwitchButton switchFans;

    @ViewInject(R.id.tv_nickname)
    public TextView nicknameView;

    @ViewInject(R.id.tv_bottom)
    public TextView agreementView;

    /**
     * Sends the switch state as "1" or "0" without a loading indicator; success does nothing, so
     * the switch keeps the user's choice even though nothing is re-read from the server.
     */
    private void postHaoyouCheck(boolean check) {

        HttpRequest request = HttpRequest.create();
        request.setShowLoading(false);
        request.setUrl("/api.php?mod=user&extra=edit_check");
        request.addParam("haoyou_check", check ? "1" : "0");

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String message) {
                finishRefresh();
            }

            @Override
            public void onSuccess(ApiResponse response) {

            }
        });

        request.send();

    }


    private void showNickname() {

        // Reads the shared session user at call time, so after loadData stores a new user this
        // shows the fresh nickname; with no user the view is left as it is.
        UserBean user = SessionStore.currentUser;
        if (user == null) {
            return;
        }

        // Posted to the UI thread so the TextView is only touched on the main thread, whatever
        // thread the network callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An empty or null nickname keeps the text already shown rather than blanking it.
                if (!StringUtils.isEmpty(user.nickname)) {
                    nicknameView.setText(user.nickname);
                }

            }
        });
    }

    @Event(R.id.rl_nichname)
    private void onClickNickname(View v) {
        startActivityOf(NickNameSettingActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("个人设置");

        UserBean user = SessionStore.currentUser;

        // Span offsets below index into this 11-character string: "用户协议" covers 0 to 4, " | "
        // covers 4 to 7, and "隐私协议" covers 7 to 11; changing the text means changing every offset.
        SpannableString ss = new SpannableString("用户协议 | 隐私协议");

        ClickableSpan agreementSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                String url = AppConfig.baseUrl + "/page/p-1";
                openUrlWithTitle(url, "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //不显示下划线
            }
        };

        // Exclusive on both ends so text inserted at either edge would not join the link.
        ss.setSpan(agreementSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置前景色
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#09427C")), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                String url = AppConfig.baseUrl + "/page/p-2";
                openUrlWithTitle(url, "隐私协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //不显示下划线
            }
        };

        ss.setSpan(privacySpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置前景色
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#09427C")), 7, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementView.setText(ss);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans and neither link
        // would open.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());


        // Only the exact string "1" turns the switch on; a missing user, null or any other value
        // leaves it at its layout default.
        String haoyou_check = user != null ? user.haoyou_check : null;
        if (haoyou_check != null && haoyou_check.equals("1")) {
            switchFans.setChecked(true);
        }


        // Attached after the initial setChecked, so seeding the switch from the session does not
        // post a request; only later changes do.
        switchFans.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                postHaoyouCheck(isChecked);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on every resume picks up a nickname changed in NickNameSettingActivity when
        // the user returns here.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=index");
        request.setShowLoading(false);
        request.parseObject("user_info", UserBean.class);
        request.parseList("tiezi_list", TieZiBean.class);

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String message) {
                finishRefresh();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // Refresh ends on both success and error so the list's refresh indicator never
                // stays spinning.
                finishRefresh();
                UserBean user = (UserBean) response.extras.get("user_info");
                // A null user_info leaves the stored session user and the nickname unchanged.
                if (user != null) {
                    SessionStore.currentUser = user;
                    showNickname();
                }

            }
        });

        request.send();
    }
}
