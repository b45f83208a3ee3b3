/*
 * Login screen with two ways in: a carrier one-tap phone login through PhoneNumberAuthHelper and a
 * WeChat login through JShare. Either one posts its credential to the server. A non-empty auth in
 * the reply is saved in SPUtils, and the returned user becomes SessionStore.currentUser. A stored
 * auth switches both requests to their bind endpoints. When the account still lacks the other
 * identity, the screen opens itself again with a type extra that shows only the missing button, so
 * the second login binds to the same account; otherwise MainActivity starts.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.common.AppConfig;
import app.base.BaseListActivity;
import app.util.Logger2;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.global.SessionStore;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.base.WebViewActivity;
import com.hi99520.jiaoyou.android.bean.UserBean;
import com.hi99520.jiaoyou.android.bean.WechatBean;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseListActivity {

    public TokenResultListener tokenListener;
    /**
     * Stays null when PhoneNumberAuthHelper.getInstance throws, because onCreate swallows the
     * exception; it is assigned before the later setup calls, so a failure there still leaves a
     * helper.
     */
    public PhoneNumberAuthHelper authHelper;
    /**
     * "1" shows only the phone button and "2" only the WeChat button; anything else keeps the
     * layout's visibility. The login requests reopen this screen with these values.
     */
    public String loginType;

    @ViewInject(R.id.tv_phone_num)
    public TextView phoneNumText;

    @ViewInject(R.id.tv_bottom)
    public TextView bottomText;

    @ViewInject(R.id.btn_phone_login)
    public TextView phoneLoginBtn;

    @ViewInject(R.id.btn_wechat_login)
    public TextView wechatLoginBtn;

    public String phoneNumber;

    @Event(R.id.btn_other_phone)
    private void onClickOtherPhone(View view){
        this.startActivityOf(LoginPhoneActivity.class);
    }

    @Event(R.id.btn_wechat_login)
    private void onClickWechatBtn(View view){
        // Asks JShare for the WeChat user info; its raw JSON is mapped onto WechatBean by field
        // name and posted by requestWechatLogin. A null result and a cancel do nothing, and errors
        // are only logged.
        JShareInterface.getUserInfo(Wechat.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                if (data != null){
                    String info = data.getOriginData();
                    Logger2.log(info);
                    JSONObject json = JSON.parseObject(info);
                    WechatBean w = JSON.toJavaObject(json, WechatBean.class);
                    loginWithWechat(LoginActivity.this, w);
                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                Logger2.log(error.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    @Event(R.id.btn_phone_login)
    private void onClickPhoneLoginBtn(View view){
        // Activity.runOnUiThread runs the Runnable at once when called on the UI thread, as it is
        // from this click handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses authHelper from initPhoneAuth, with a 5000 ms timeout; there is none when
                // initPhoneAuth failed. The listener is set again, as a failed token clears it.
                if (getAuthHelper(LoginActivity.this) == null) return;
                getAuthHelper(LoginActivity.this).setAuthListener(tokenListener);
                getAuthHelper(LoginActivity.this).getLoginToken(LoginActivity.this.getApplicationContext(), 5000);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        loginType = i.getStringExtra("type");

        // Errors in the phone auth setup are caught here, so the screen and the WeChat button
        // still work without the one-tap helper.
        try {
            initPhoneAuth();
        }catch (Exception e){
            e.printStackTrace();
        }



        if (!StringUtils.isEmpty(loginType)){
            if (loginType.equals("1")){
                wechatLoginBtn.setVisibility(View.GONE);
                phoneLoginBtn.setVisibility(View.VISIBLE);
            }else if (loginType.equals("2")){
                wechatLoginBtn.setVisibility(View.VISIBLE);
                phoneLoginBtn.setVisibility(View.GONE);
            }
        }

        SpannableString spanStr = new SpannableString("登录即代表同意 用户协议 以及 隐私协议");
        //取代URLSpan设置自己的超链接点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUrlWithTitle(AppConfig.baseUrl + "/page/p-1", "用户协议");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);  //取消下划线
            }
        };

        // Span offsets count the characters of spanStr: 登录即代表同意 is 0 to 6 and the space is 7, so
        // 用户协议 is 8 to 11 with an exclusive end of 12. The space, 以及 and the next space take 12 to
        // 15, and 隐私协议 is 16 to 19 with end 20. Editing the text means moving these offsets.
        spanStr.setSpan(clickableSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int agreementColor = Color.parseColor("#FF6F05");
        spanStr.setSpan(new ForegroundColorSpan(agreementColor), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUrlWithTitle(AppConfig.baseUrl + "/page/p-2", "隐私协议");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);  //取消下划线
            }
        };

        spanStr.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyColor = Color.parseColor("#FF6F05");
        spanStr.setSpan(new ForegroundColorSpan(privacyColor), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.bottomText.setText(spanStr);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // agreement links would not open.
        this.bottomText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Event(R.id.btn_close)
    private void onClickCloseBtn(View v){
        finish();
    }

    /**
     * Static entry points that take the activity explicitly; the anonymous listeners call them
     * with LoginActivity.this.
     */
    public static void loginWithPhoneToken(LoginActivity activity, String token) {
        activity.requestPhoneLogin(token);
    }

    public static PhoneNumberAuthHelper getAuthHelper(LoginActivity activity) {
        return activity.authHelper;
    }

    public static void loginWithWechat(LoginActivity activity, WechatBean w) {
        activity.requestWechatLogin(w);
    }

    private void requestWechatLogin(WechatBean w) {
        if (w == null){
            return;
        }

        HttpRequest request = HttpRequest.create();
        // With a stored auth the request goes to bind_wechat instead of the WeChat login endpoint;
        // this is how the phone-first path attaches WeChat.
        String auth = SPUtils.getInstance().getString("auth");
        if (StringUtils.isEmpty(auth)){
            request.setUrl("/api.php?mod=login&extra=wechat");
        }else {
            request.setUrl("/api.php?mod=login&extra=bind_wechat");
        }

        request.addParam("openid", w.openid);
        request.addParam("nickname", w.nickname);
        // sex is sent in string form, so 1 becomes "1".
        request.addParam("gender", "" + w.sex);
        request.addParam("unionid", w.unionid);
        request.addParam("header_img", w.headimgurl);
        // The auth key declared here is read back from response.extras in onSuccess, and the body
        // is typed as UserBean.
        request.parseObject("auth", String.class);
        request.setDataClass(UserBean.class);

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String errmsg) {
                toast("服务器繁忙, 请稍后重试");
            }

            @Override
            public void onSuccess(ApiResponse response) {
                String auth = (String) response.extras.get("auth");
                // Only a non-empty auth counts; without it the reply changes nothing and shows
                // nothing.
                if (!StringUtils.isEmpty(auth)){
                    SPUtils.getInstance().put("auth", auth);
                    UserBean user = (UserBean) response.data;
                    SessionStore.currentUser = user;

                    cancelManagedTasks();

                    // An account without a phone reopens this screen with type "1", which shows
                    // only phone login; since auth is now stored, that login goes to bind_phone.
                    if (StringUtils.isEmpty(user.phone)){
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }else{
                        startActivityOf(MainActivity.class);
                    }
                }
            }
        });
        request.send();
    }

    private void requestPhoneLogin(String token) {
        if(StringUtils.isEmpty(token)){
            return;
        }
        HttpRequest request = HttpRequest.create();
        String auth = SPUtils.getInstance().getString("auth");
        // Same rule as the WeChat path: a stored auth picks bind_phone over the phone login
        // endpoint.
        if (StringUtils.isEmpty(auth)){
            request.setUrl("/api.php?mod=login&extra=phone");
        }else{
            request.setUrl("/api.php?mod=login&extra=bind_phone");
        }
        request.addParam("phone_token", token);
        request.parseObject("auth", String.class);
        request.setDataClass(UserBean.class);
        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String errmsg) {

            }

            @Override
            public void onSuccess(ApiResponse response) {
                String auth = (String) response.extras.get("auth");
                if (!StringUtils.isEmpty(auth)){
                    SPUtils.getInstance().put("auth", auth);
                    UserBean user = (UserBean) response.data;
                    SessionStore.currentUser = user;
                    cancelManagedTasks();
                    // Mirror of the WeChat path: no unionid means type "2", so only WeChat login
                    // shows, and its request then binds through bind_wechat.
                    if (StringUtils.isEmpty(user.unionid)){
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }else{
                        startActivityOf(MainActivity.class);
                    }
                }
            }
        });
        request.send();
    }

    private void initPhoneAuth(){
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    // Only two result codes are acted on. 600001 is just logged, and 600000
                    // carries the token, which is posted to the server before the helper's loading
                    // view is hidden. Any other code is ignored.
                    if ("600001".equals(ret.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(ret.getCode())) {
                        String token = ret.getToken();
                        loginWithPhoneToken(LoginActivity.this, token);
                        getAuthHelper(LoginActivity.this).hideLoginLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Logger2.log("获取token失败：" + s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result code 2 is set on the UI thread for whichever caller started this
                        // screen for a result.
                        setResult(2);
                    }
                });
                // Clearing the listener stops later token results from reaching this screen, until
                // the next tap on the phone login button sets it again.
                getAuthHelper(LoginActivity.this).setAuthListener(null);
            }
        };

        // The helper is created with the listener, so token results reach it even before the first
        // tap sets it again.
        authHelper = PhoneNumberAuthHelper.getInstance(this.getApplicationContext(), tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(AppConfig.encodedPayload);
        authHelper.checkEnvAvailable(2);

        // The privacy links point at the same pages as the spans under the form; the checkbox and
        // the switch-account entry are hidden, and the logo is drawn 70 by 70.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("Hi交友用户协议", AppConfig.baseUrl + "/page/p-1")
                .setAppPrivacyTwo("Hi交友隐私协议", AppConfig.baseUrl + "/page/p-2")
                .setLogoImgPath("logo")
                 .setSwitchAccHidden(true)
                .setCheckboxHidden(true)
                .setLogoHeight(70)
                .setLogoWidth(70)
                .setWebNavTextSize(18)
                .create());
    }

    /**
     * URLSpan that opens its url in WebViewActivity through the stored context instead of the
     * default handler, drawn in #00B2EE with no underline.
     */
    public static class NoUnderLineSpan extends URLSpan {
        public String url;
        public Context context;

        public NoUnderLineSpan(Context context,String url) {
            super(url);
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // 在 WebViewActivity 中打开链接
            Intent intent = new Intent(context,WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

        // 取消超链接文字的下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent styling is applied first, so the underline and color set after it take
            // effect.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//取消下划线
            ds.setColor(Color.parseColor("#00B2EE"));
        }
    }
}
