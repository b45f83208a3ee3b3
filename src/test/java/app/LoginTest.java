/*
 * Tests starting the app, the three ways to sign in, the agreement pages, logout, and the HTTP
 * request and ApiResponse layer that all of them use, against the server that AppRun runs on
 * 127.0.0.1. The device's inputs are set from the tests: the line number through the
 * TelephonyManager shadow, and the WeChat profile through JShareInterface.setUserInfo. The session
 * under test is SessionStore.currentUser together with the "auth" key in SPUtils. Started intents
 * pile up app-wide, so helpers clear them before each step. Waits end on a callback firing or a
 * loading dialog closing.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.LoginActivity;
import com.hi99520.jiaoyou.android.activity.LoginPhoneActivity;
import com.hi99520.jiaoyou.android.activity.MainActivity;
import com.hi99520.jiaoyou.android.activity.SpashActivity;
import com.hi99520.jiaoyou.android.activity.UserSettingActivity;
import com.hi99520.jiaoyou.android.base.WebViewActivity;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.common.AppConfig;
import app.global.SessionStore;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import cn.jiguang.share.android.api.JShareInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the start, the sign-ins, the agreement pages and the session, through the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Counter for newPhone(); it rises across the tests of one run.
     */
    private static int seq;

    @Before
    public void setUp() {
        AppRun.reset();
        // JShareInterface keeps the profile in a static that survives between tests, so each test
        // begins with no profile set.
        JShareInterface.setUserInfo(null);                      // a static of the stand-in: kept between tests
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void startOpensTheScreenTheStoredSessionCallsFor() {
        // no session: LoginActivity at once, with no request to wait for
        assertScreen(LoginActivity.class, null, splash(false));

        // SMS login gives a line but no WeChat binding. The start screen then sends the user to
        // login type "2", the screen for binding WeChat.
        String phone = newPhone();
        AppRun.smsLogin(phone);                                   // a line, no WeChat
        assertScreen(LoginActivity.class, "2", splash(true));
        assertEquals(phone, SessionStore.currentUser.phone);

        // With a session stored, the WeChat login binds to that user, and the start screen goes
        // straight to MainActivity.
        wechatProfile("u" + phone);
        tap(login(null), R.id.btn_wechat_login);                  // the stored session binds WeChat
        assertScreen(MainActivity.class, null, splash(true));

        SessionStore.logout();
        // WeChat alone leaves the phone empty, and the start screen asks for a line with type "1".
        wechatProfile("u" + newPhone());
        tap(login(null), R.id.btn_wechat_login);                  // WeChat, no line
        assertScreen(LoginActivity.class, "1", splash(true));
        assertEquals("", SessionStore.currentUser.phone);

        // The stored auth is replaced by one the server does not know, so the start screen falls
        // back to plain login with no type.
        SPUtils.getInstance().put("auth", "unknown");              // a session the server doesn't know: login
        assertScreen(LoginActivity.class, null, splash(true));
    }

    @Test
    public void oneTapPhoneLoginThenTheTypeTwoScreenBindsWechat() {
        String phone = newPhone();
        line(phone);
        LoginActivity first = login(null);
        // The first login screen shows both buttons. The type "2" screen shows only the WeChat
        // one.
        assertEquals(View.VISIBLE, first.phoneLoginBtn.getVisibility());
        assertEquals(View.VISIBLE, first.wechatLoginBtn.getVisibility());
        Intent next = tap(first, R.id.btn_phone_login);
        assertScreen(LoginActivity.class, "2", next);
        UserBean user = SessionStore.currentUser;
        assertEquals(phone, user.phone);
        assertEquals("", user.unionid);
        // Signing in by line must store an auth.
        assertFalse(auth().isEmpty());

        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.GONE, second.phoneLoginBtn.getVisibility());
        assertEquals(View.VISIBLE, second.wechatLoginBtn.getVisibility());
        wechatProfile("u" + phone);
        assertScreen(MainActivity.class, null, tap(second, R.id.btn_wechat_login));
        // Binding WeChat keeps the same uid and adds the unionid while keeping the phone.
        assertEquals(user.uid, SessionStore.currentUser.uid);
        assertEquals("u" + phone, SessionStore.currentUser.unionid);
        assertEquals(phone, SessionStore.currentUser.phone);
    }

    @Test
    public void wechatLoginThenTheTypeOneScreenBindsTheLine() {
        String phone = newPhone();
        wechatProfile("u" + phone);
        Intent next = tap(login(null), R.id.btn_wechat_login);
        assertScreen(LoginActivity.class, "1", next);
        UserBean user = SessionStore.currentUser;
        assertEquals("u" + phone, user.unionid);
        // The nickname comes from the profile JSON, "微信" plus the unionid.
        assertEquals("微信u" + phone, user.nickname);
        assertEquals("", user.phone);

        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The type "1" screen shows only the line button. Binding the line keeps the uid.
        assertEquals(View.VISIBLE, second.phoneLoginBtn.getVisibility());
        assertEquals(View.GONE, second.wechatLoginBtn.getVisibility());
        line(phone);
        assertScreen(MainActivity.class, null, tap(second, R.id.btn_phone_login));
        assertEquals(user.uid, SessionStore.currentUser.uid);
        assertEquals(phone, SessionStore.currentUser.phone);
    }

    @Test
    public void failedSignInsStoreNothingAndStay() {
        LoginActivity screen = login(null);
        // No line number and no profile: neither button sends a request.
        AppRun.click(screen, R.id.btn_phone_login);               // the device tells no line number
        AppRun.click(screen, R.id.btn_wechat_login);              // no WeChat profile
        // The wait ends once the screen's result code reads 2. Then the absence of any loading
        // dialog confirms nothing went out.
        AppRun.idleUntil("the stand-ins' answers", () -> shadowOf(screen).getResultCode() == 2);
        assertNull(ShadowDialog.getLatestDialog());               // nothing was sent

        // A profile with no openid or unionid is sent but refused. answer() waits for that
        // request's loading dialog to close.
        JShareInterface.setUserInfo("{\"nickname\":\"no ids\"}");  // refused by the server
        answer(() -> AppRun.click(screen, R.id.btn_wechat_login));
        // A port that was just freed, so the connection fails and the screen shows the server-busy
        // toast.
        AppConfig.baseUrl = "http://127.0.0.1:" + closedPort();    // the server can't be reached
        wechatProfile("u" + newPhone());
        AppRun.click(screen, R.id.btn_wechat_login);
        AppRun.idleUntil("the toast", () -> "服务器繁忙, 请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // None of the failures stored an auth, set a user or started a screen.
        assertEquals("", auth());
        assertNull(SessionStore.currentUser);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Back to the running server. With a line now set, the same screen signs in.
        AppConfig.baseUrl = "http://127.0.0.1:" + AppRun.server.port();
        line(newPhone());                                         // a line now: the same button signs in
        assertScreen(LoginActivity.class, "2", tap(screen, R.id.btn_phone_login));
    }

    @Test
    public void smsLoginCountsDownAndSignsInOnlyWithTheSentCode() {
        LoginActivity first = login(null);
        AppRun.click(first, R.id.btn_other_phone);
        LoginPhoneActivity screen = AppRun.open(first, LoginPhoneActivity.class);
        AppRun.click(screen, R.id.btn_get_code);
        // Each button first checks its input and shows a toast; no request is sent before a phone
        // and a code are given.
        toastShown("请输入手机号");
        AppRun.click(screen, R.id.btn_bind);
        toastShown("手机号不能为空");
        String phone = newPhone();
        screen.phoneInput.setText(phone);
        AppRun.click(screen, R.id.btn_bind);
        toastShown("验证码不能为空");
        assertNull(ShadowDialog.getLatestDialog());               // nothing was sent

        List<String> labels = new ArrayList<>();
        // Records every label the get-code button takes, so the whole countdown can be checked
        // afterwards.
        screen.getCodeButton.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { labels.add(s.toString()); }
        });
        AppRun.click(screen, R.id.btn_get_code);
        AppRun.idleUntil("the first tick", () -> labels.contains("60s后重新发送"));
        int sent = ShadowDialog.getShownDialogs().size();
        // While counting down, a second tap opens no new loading dialog, which means no new code
        // is requested.
        AppRun.click(screen, R.id.btn_get_code);                  // while counting down: no new code asked for
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, ShadowDialog.getShownDialogs().size());
        // The asserted labels show each tick reading 60 minus countdown. Setting it to 57 jumps to
        // "3s" and ends the countdown within three ticks.
        screen.countdown = 57;                                    // skip to the last ticks (a tick a second)
        AppRun.idleUntil("the label restored", () -> labels.contains("获取验证码"));
        assertEquals("60s后重新发送", labels.get(0));
        assertEquals(Arrays.asList("3s后重新发送", "2s后重新发送", "1s后重新发送", "获取验证码"), labels.subList(labels.size() - 4, labels.size()));
        // When the countdown ends, the label is restored and counting clears.
        assertFalse(screen.counting);

        String code = AppRun.server.lastSmsCode(phone);
        // Picks a six-digit code that cannot equal the one sent, so the bind is refused and
        // nothing is stored.
        screen.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        answer(() -> AppRun.click(screen, R.id.btn_bind));
        assertEquals("", auth());
        assertNull(SessionStore.currentUser);
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.codeInput.setText(code);
        assertScreen(MainActivity.class, null, tap(screen, R.id.btn_bind));
        assertEquals(phone, SessionStore.currentUser.phone);
        assertFalse(auth().isEmpty());
        // The bind's loading dialog must still be dismissed after the screen has closed.
        AppRun.idleUntil("the closed screen's loading gone", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndBackStepsThroughHistory() throws Exception {
        LoginActivity screen = login(null);
        WebViewActivity web = openLink(screen.bottomText, "用户协议", "/page/p-1");
        ShadowWebView view = shadowOf(web.webView);
        // Simulates the loaded page and then a link followed inside it, giving two history
        // entries.
        view.pushEntryToHistory(web.webView.getUrl());            // the page loaded, then a link in it
        view.pushEntryToHistory(AppConfig.baseUrl + "/page/p-2");
        // The top-left button steps back one page instead of closing the screen.
        AppRun.click(web, R.id.ib_top_left);
        assertEquals(AppConfig.baseUrl + "/page/p-1", web.webView.getUrl());
        assertFalse(web.isFinishing());
        // With no history left, the back key closes the screen.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        AppRun.smsLogin(newPhone());
        UserSettingActivity settings = AppRun.start(UserSettingActivity.class, null).get();
        // The settings screen's link opens the privacy page the same way.
        openLink(settings.agreementView, "隐私协议", "/page/p-2");
    }

    @Test
    public void logoutEndsTheSessionAndTheStartOpensLoginAgain() {
        LoginActivity screen = login(null);
        // isLoggedIn reflects the stored session at each call, not its state when the screen
        // started.
        assertFalse(screen.isLoggedIn());
        AppRun.smsLogin(newPhone());
        assertTrue(screen.isLoggedIn());
        SessionStore.logout();
        assertFalse(screen.isLoggedIn());
        assertNull(SessionStore.currentUser);
        // After logout, the start screen opens login at once with no request.
        assertScreen(LoginActivity.class, null, splash(false));
    }

    // ---------------------------------------------------------------- the rules the jobs rest on

    @Test
    public void aRequestPostsFormParamsWithTheStoredAuthAndParsesKeyedResults() {
        HttpRequest anonymous = request("/api.php?mod=user&extra=edit_nickname");
        // Without a stored auth the server answers 401, which still reaches onSuccess as an
        // ApiResponse.
        assertEquals(401, ((ApiResponse) send(anonymous)).status);

        AppRun.smsLogin(newPhone());
        // The loading indicator needs a screen to show on.
        AppRun.start(LoginPhoneActivity.class, null);             // a screen to show the loading indicator on
        Dialog before = ShadowDialog.getLatestDialog();
        HttpRequest request = request("/api.php?mod=user&extra=edit_nickname");
        // The value holds a space, "&", "=", "+" and "%". It comes back unchanged only if the form
        // body escapes each of them.
        request.addParam("nickname", "张 三&x=1+2%");
        request.setDataClass(UserBean.class);
        // The same user is read both as data, through setDataClass, and under the "user_info" key
        // into extras.
        request.parseObject("user_info", UserBean.class);
        ApiResponse response = (ApiResponse) send(request);
        assertEquals(200, response.status);
        assertEquals("张 三&x=1+2%", ((UserBean) response.data).nickname);
        assertEquals("张 三&x=1+2%", ((UserBean) response.extras.get("user_info")).nickname);
        Dialog loading = ShadowDialog.getLatestDialog();
        // A new loading dialog was shown for the request and closed once it was answered.
        assertTrue(loading != before && !loading.isShowing());    // shown while it ran, then dismissed

        HttpRequest quiet = request("/api.php?mod=user&extra=index");
        // With loading off, no new dialog appears. An empty list is still parsed as an empty list
        // under its key.
        quiet.setShowLoading(false);
        quiet.parseList("tiezi_list", TieZiBean.class);
        assertEquals(0, ((List) ((ApiResponse) send(quiet)).extras.get("tiezi_list")).size());
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestsReachOnError() throws Exception {
        // Each failure reaches onError, which send() returns as a String: a body that is not JSON,
        // an HTTP 404, and a refused connection.
        assertTrue(send(request("/page/p-1")) instanceof String);     // an answer that is not JSON
        assertTrue(send(request("/no/such/path")) instanceof String); // 404
        AppConfig.baseUrl = "http://127.0.0.1:" + closedPort();
        assertTrue(send(request("/api.php?mod=user&extra=index")) instanceof String);
    }

    @Test
    public void apiResponseReadsDataListAndTotalFromEachShape() {
        // With data as an object, data is read from it, and total and list come from inside data.
        ApiResponse<UserBean> r = new ApiResponse<>("{\"status\":200,\"info\":\"ok\",\"data\":{\"uid\":\"7\",\"total\":\"3\",\"list\":[{\"uid\":\"8\"}]}}", UserBean.class);
        assertEquals("7", r.data.uid);
        assertEquals("3", r.total);
        assertEquals("8", r.list.get(0).uid);

        // Status as the string "400" still gives the number 400. A data value that is not an
        // object is kept as it is, and list stays null.
        ApiResponse<Object> s = new ApiResponse<>("{\"status\":\"400\",\"info\":\"bad\",\"data\":\"x\"}", UserBean.class);
        assertEquals(400, s.status);
        assertEquals("bad", s.info);
        assertEquals("x", s.data);
        assertNull(s.list);

        // With data as an array, it becomes the list and data stays null.
        r = new ApiResponse<>("{\"status\":200,\"data\":[{\"uid\":\"1\"},{\"uid\":\"2\"}]}", UserBean.class);
        assertEquals("2", r.list.get(1).uid);
        assertNull(r.data);

        // Top-level list and total take precedence over those inside data: two items and "9", not
        // one and "1".
        r = new ApiResponse<>("{\"status\":200,\"data\":{\"total\":\"1\",\"list\":[{\"uid\":\"1\"}]},\"list\":[{\"uid\":\"5\"},{\"uid\":\"6\"}],\"total\":\"9\"}", UserBean.class);
        assertEquals(2, r.list.size());
        assertEquals("5", r.list.get(0).uid);
        assertEquals("9", r.total);
    }

    @Test
    public void keyedFieldsAreReadFromTheTopLevelFirstThenFromData() {
        // tiezi_list exists at both levels, and the top-level one must win. pics exists only
        // inside data.
        ApiResponse r = new ApiResponse("{\"status\":200,\"data\":{\"tiezi_list\":[{\"nid\":\"2\"}],\"pics\":[\"a.jpg\",\"b.jpg\"]},"
                + "\"tiezi_list\":[{\"nid\":\"1\"}],\"user_info\":{\"uid\":\"3\"},\"auth\":\"abc\"}", null);
        HashMap<String, Class> lists = new HashMap<>();
        lists.put("tiezi_list", TieZiBean.class);
        lists.put("pics", String.class);
        r.parseListFields(lists);
        HashMap<String, Class> objects = new HashMap<>();
        objects.put("user_info", UserBean.class);
        objects.put("auth", String.class);
        objects.put("missing", String.class);
        r.parseObjectFields(objects);
        assertEquals("1", ((TieZiBean) ((List) r.extras.get("tiezi_list")).get(0)).nid);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), r.extras.get("pics"));
        assertEquals("3", ((UserBean) r.extras.get("user_info")).uid);
        assertEquals("abc", r.extras.get("auth"));
        // A key found nowhere is still put in extras, with a null value.
        assertTrue(r.extras.containsKey("missing") && r.extras.get("missing") == null);
    }

    // ---------------------------------------------------------------- helpers

    private static String newPhone() {
        // "1770", then seq, then up to nine digits of nanoTime, so the length varies: seq 3 with
        // remainder 123456789 gives "17703123456789". The time part makes numbers differ from run
        // to run, not only within one run.
        return "1770" + (++seq) + Math.floorMod(System.nanoTime(), 1000000000L);
    }

    /** The device's own line number, which the one-tap stand-in answers as the token. */
    private static void line(String number) {
        // One-tap phone login takes this number from the device, so setting it here decides which
        // account signs in.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    private static void wechatProfile(String unionid) {
        // The WeChat profile as JSON: openid "o" plus the unionid, nickname "微信" plus the unionid.
        JShareInterface.setUserInfo("{\"openid\":\"o" + unionid + "\",\"unionid\":\"" + unionid + "\",\"nickname\":\"微信" + unionid
                + "\",\"sex\":2,\"headimgurl\":\"\"}");
    }

    private static String auth() {
        return SPUtils.getInstance().getString("auth");
    }

    private static LoginActivity login(String type) {
        // login(null) puts a null "type", which getStringExtra reads back as null, the same as no
        // type.
        return AppRun.start(LoginActivity.class, new Intent().putExtra("type", type)).get();
    }

    /** Starts the app afresh (the stored session kept): the screen it opens at once, or once answered. */
    private static Intent splash(boolean answered) {
        clearStarted();
        // Clearing the loaded user leaves the start screen to decide from the stored auth alone.
        SessionStore.currentUser = null;
        SpashActivity splash = AppRun.start(SpashActivity.class, null).get();
        // With answered, wait for the screen started after the server's answer. Otherwise take
        // whatever was started at once, possibly null.
        return answered ? AppRun.nextStarted(splash) : shadowOf(splash).getNextStartedActivity();
    }

    /** Started intents queue up app-wide (the last one comes first): drop those of earlier steps. */
    private static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static Intent tap(Activity activity, int id) {
        clearStarted();
        AppRun.click(activity, id);
        // The screen started by this tap only, since the queue was cleared first.
        return AppRun.nextStarted(activity);
    }

    /** Runs the action and waits until the request it sends is answered (its loading indicator shown, then dismissed). */
    private static void answer(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        AppRun.idleUntil("the answer", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A latest dialog other than the one seen before, now closed, means the request's
            // loading indicator came and went.
            return d != before && !d.isShowing();
        });
    }

    private static void toastShown(String text) {
        AppRun.idleUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertScreen(Class<?> cls, String type, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // A null type means the intent carries no "type" extra.
        assertEquals(type, intent.getStringExtra("type"));
    }

    /** Taps the link on its words, checks the page screen it opens and that the server serves the page. */
    private static WebViewActivity openLink(TextView text, String words, String path) throws Exception {
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(words);
        // The span under the link's words must be exactly one ClickableSpan.
        ClickableSpan[] spans = spanned.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        clearStarted();
        spans[0].onClick(text);
        // The link's text view lives in a screen, whose Context is that Activity.
        Intent intent = AppRun.nextStarted((Activity) text.getContext());
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppConfig.baseUrl + path, intent.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(words, ((TextView) web.findViewById(R.id.tv_title_bar)).getText().toString());
        assertEquals(AppConfig.baseUrl + path, shadowOf(web.webView).getLastLoadedUrl());
        // The page is also fetched over HTTP. Its title must be the same words as the link.
        try (InputStream in = new URL(AppConfig.baseUrl + path).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + words + "</title>"));
        }
        return web;
    }

    private static HttpRequest request(String url) {
        HttpRequest request = HttpRequest.create();
        request.setUrl(url);
        return request;
    }

    /** Sends the request and waits: the ApiResponse, or the message that onError gave. */
    private static Object send(HttpRequest request) {
        // One-element array so the callbacks can hand back either the ApiResponse or onError's
        // message. The wait ends when either one is set.
        Object[] out = new Object[1];
        request.setCallback(new HttpRequest.Callback() {
            public void onSuccess(ApiResponse response) { out[0] = response; }
            public void onError(String msg) { out[0] = msg; }
        });
        request.send();
        AppRun.idleUntil("an answer", () -> out[0] != null);
        return out[0];
    }

    private static int closedPort() {
        // Port 0 takes a free port, and closing the socket at the end of try leaves nothing
        // listening there, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
