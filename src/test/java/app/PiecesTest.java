/*
 * Calls app helpers, adapters, views and activities directly under Robolectric and checks what
 * each one visibly produces. Each test builds only the context it needs: a plain Activity, an
 * activity started through AppRun, or a ContainerActivity from host(). Two pieces of state are
 * shared within a test. The events list is filled by the three subscriber methods while this
 * instance is registered with the default EventBus. The hosts list gathers the controllers host()
 * starts so that tearDown can close them. JUnit makes a new instance for every test method, so
 * neither list carries over between tests.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.LoginActivity;
import com.hi99520.jiaoyou.android.activity.NewFansActivity;
import com.hi99520.jiaoyou.android.activity.SearchActivity;
import com.hi99520.jiaoyou.android.base.WebViewActivity;
import com.hi99520.jiaoyou.android.bean.DianzanBean;
import com.hi99520.jiaoyou.android.bean.DianzanResBean;
import com.hi99520.jiaoyou.android.bean.PinglunBean;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.adapter.DataAdapter;
import app.base.ListIntentHelper;
import app.common.ActivityStack;
import app.common.ContainerActivity;
import app.common.ProgressWebView;
import app.common.TabPagerAdapter;
import app.common.ViewPagerAdapter;
import app.event.ImageShowEvent;
import app.event.LongClickEvent;
import app.event.PinglunComEvent;
import app.fans.adapter.FansAdapter;
import app.fans.adapter.SimplePostListAdapter;
import app.net.response.ApiResponse;
import app.net.response.JsonResult;
import app.ui.fragment.BaseListFragment;
import app.ui.main.MainFragment;
import app.ui.main.MyFragment;
import app.ui.textinput.HintEditText;
import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.facebook.b.a.g_2;
import cn.jiguang.share.facebook.model.SharePhoto;
import cn.jiguang.share.facebook.model.SharePhotoContent;
import cn.jiguang.share.facebook.model.ShareVideo;
import cn.jiguang.share.facebook.model.ShareVideoContent;
import cn.jiguang.share.jchatpro.a.a_2;
import cn.jiguang.share.jchatpro.a.e_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first commit's pieces that no screen reaches, each called as its caller would. */
@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    /**
     * Holds each event the subscriber methods receive, in arrival order. Only the post adapter
     * test registers this instance, and its index-based checks assume each event arrives in the
     * same order as the click that caused it.
     */
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(LongClickEvent e) { events.add(e); }

    @Subscribe
    public void on(PinglunComEvent e) { events.add(e); }

    @Subscribe
    public void on(ImageShowEvent e) { events.add(e); }

    /**
     * Only controllers made by host() are added here; activities started directly through
     * AppRun.start in a test are not closed by tearDown.
     */
    final List<ActivityController<?>> hosts = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before every test method, so AppRun is reset before any test calls AppRun.start.
        AppRun.reset();
    }

    /** Closes the hosts, so that their fragments leave the EventBus. */
    @After
    public void tearDown() {
        // Each host goes through pause, stop and destroy in that order, following the Android
        // lifecycle, in the order the hosts were started.
        for (ActivityController<?> host : hosts) host.pause().stop().destroy();
    }

    /** A ContainerActivity (a BaseListActivity) holding the given fragment. */
    ContainerActivity host(BaseListFragment fragment) {
        // The host starts with no intent extras. A null fragment still gives a started activity,
        // which tests use as a Context or as the parent of a pager.
        ActivityController<ContainerActivity> controller = AppRun.start(ContainerActivity.class, null);
        hosts.add(controller);
        ContainerActivity activity = controller.get();
        if (fragment != null) {
            // The fragment goes into the R.id.content_fragment container under the tag "f".
            // Callers read its fields right after host() returns, so the add must have run by
            // then.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragment, "f").commit();
            activity.getFragmentManager().executePendingTransactions();
        }
        return activity;
    }

    @Test
    public void jsonResultReadsCodeMsgDocuments() {
        // Code 1 marks success. Besides the list and its paging numbers, data carries the extra
        // members users, count, name and user, which the single-member readers below pick out one
        // at a time.
        String page = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"totalnum\":2,\"pagesize\":10,"
                + "\"list\":[{\"uid\":\"1\"},{\"uid\":\"2\"}],\"users\":[{\"uid\":\"3\"}],\"count\":5,"
                + "\"name\":\"Ann\",\"user\":{\"uid\":\"4\",\"nickname\":\"Bo\"}}}";
        JsonResult r = new JsonResult();
        // parseList fills success, msg, totalNum, pageSize and list from this one document.
        // totalnum 2 and pagesize 10 become totalNum and pageSize, and list holds the two uid
        // entries.
        r.parseList(page, UserBean.class);
        assertTrue(r.success);
        assertEquals("ok", r.msg);
        assertEquals(2, r.totalNum);
        assertEquals(10, r.pageSize);
        assertEquals("2", ((UserBean) r.list.get(1)).uid);
        // Each single-member reader gets a fresh JsonResult, so none of these checks depends on
        // state left by parseList.
        assertEquals("3", ((UserBean) new JsonResult().parseNamedList(page, "users", UserBean.class).get(0)).uid);
        assertEquals(5, new JsonResult().getIntData(page, "count"));
        assertEquals("Ann", new JsonResult().getStringData(page, "name"));
        assertEquals("Bo", ((UserBean) new JsonResult().parseNestedObject(page, "user", UserBean.class)).nickname);
        JsonResult named = new JsonResult();
        named.parseNamedObject(page, "user", UserBean.class);
        assertEquals("4", ((UserBean) named.data).uid);

        JsonResult array = new JsonResult();
        // Here data is itself an array rather than an object that holds a list.
        array.parseArray("{\"code\":1,\"data\":[{\"uid\":\"5\"}]}", UserBean.class);
        assertEquals("5", ((UserBean) array.list.get(0)).uid);

        // UserBean may come nested in data.data, or as data itself
        JsonResult nested = new JsonResult();
        nested.parseObject("{\"code\":1,\"msg\":\"ok\",\"data\":{\"data\":{\"uid\":\"6\"}}}", UserBean.class);
        assertTrue(nested.success);
        assertEquals("6", ((UserBean) nested.data).uid);
        JsonResult flat = new JsonResult();
        flat.parseObject("{\"code\":1,\"data\":{\"uid\":\"7\"}}", UserBean.class);
        assertEquals("7", ((UserBean) flat.data).uid);

        // code 0: no success, the document's msg kept
        String refused = "{\"code\":0,\"msg\":\"no\"}";
        JsonResult failed = new JsonResult();
        failed.parseObject(refused, UserBean.class);
        assertFalse(failed.success);
        assertEquals("no", failed.msg);
        assertNull(failed.data);
        // On a refused document the nested reader gives null, while getStringData gives an empty
        // string, not null.
        assertNull(new JsonResult().parseNestedObject(refused, "user", UserBean.class));
        assertEquals("", new JsonResult().getStringData(refused, "name"));
    }

    @Test
    public void tokenAndActivityStack() {
        // The status and token sit at the top level of the document. getToken takes the document
        // again as its argument, and the second constructor argument is null here.
        String doc = "{\"status\":200,\"token\":\"t-1\"}";
        assertEquals("t-1", new ApiResponse(doc, null).getToken(doc));

        // The size check of 2 relies on the shared singleton holding only the two activities
        // started just below, with the later one on top.
        ActivityStack stack = ActivityStack.getInstance();
        Activity search = AppRun.start(SearchActivity.class, null).get();
        Activity container = AppRun.start(ContainerActivity.class, null).get();
        assertEquals(2, stack.size());
        assertSame(container, stack.peek());
        // finishAll only marks both activities as finishing. The stack still holds them
        // afterwards, which is why removing container leaves search on top.
        stack.finishAll();
        assertTrue(search.isFinishing() && container.isFinishing());
        stack.remove(container);
        assertSame(search, stack.peek());
    }

    @Test
    public void progressWebViewShowsItsProgressWhileLoading() {
        // The plain Activity serves only as the Context for the views built in this test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without progress_style the view builds only the horizontal bar. A "6px" height is in
        // pixels, so it reaches the layout params as 6 with no density scaling.
        ProgressWebView bar = new ProgressWebView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_height, "6px").build());
        assertNull(bar.circleProgress);
        assertEquals(6, bar.horizontalProgress.getLayoutParams().height);
        // Reports progress through the WebChromeClient recorded by the shadow, as the WebView
        // would during a load. At 40 the bar shows with progress 40, and at 100 it hides.
        shadowOf(bar.getWebView()).getWebChromeClient().onProgressChanged(bar.getWebView(), 40);
        assertEquals(View.VISIBLE, bar.horizontalProgress.getVisibility());
        assertEquals(40, bar.horizontalProgress.getProgress());
        shadowOf(bar.getWebView()).getWebChromeClient().onProgressChanged(bar.getWebView(), 100);
        assertEquals(View.GONE, bar.horizontalProgress.getVisibility());

        // The "Circle" style swaps the horizontal bar for the circle, so horizontalProgress stays
        // null.
        ProgressWebView circle = new ProgressWebView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_style, "Circle").build());
        assertNull(circle.horizontalProgress);
        WebView web = circle.getWebView();
        // Reporting 100 and then 10 shows that the circle hides when a load finishes and shows
        // again when a new one starts.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, circle.circleProgress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        assertEquals(View.VISIBLE, circle.circleProgress.getVisibility());
    }

    @Test
    public void hintEditTextGivesItsLayoutsHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hint is set on the TextInputLayout, not on the edit text, yet the test expects the
        // child to report it after being added.
        TextInputLayout layout = new TextInputLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.hint, "手机号").build());
        HintEditText edit = new HintEditText(activity);
        layout.addView(edit);
        assertEquals("手机号", edit.getHint().toString());
        // The EditorInfo is filled by onCreateInputConnection, and its hintText is expected to
        // carry the layout's hint as well.
        EditorInfo info = new EditorInfo();
        assertNotNull(edit.onCreateInputConnection(info));
        assertEquals("手机号", info.hintText.toString());

        // Without a TextInputLayout parent the edit text keeps its own hint.
        HintEditText alone = new HintEditText(activity);
        alone.setHint("own");
        assertEquals("own", alone.getHint().toString());
    }

    @Test
    public void pagerAdaptersServeTheirPages() {
        ContainerActivity activity = host(null);
        // The pager's parent is the host's fragment container, so instantiateItem gets a container
        // with a real view id.
        ViewGroup pager = activity.findViewById(R.id.content_fragment);
        TabPagerAdapter tabs = new TabPagerAdapter(activity.getSupportFragmentManager());
        BaseListFragment first = BaseListFragment.newInstance(MainFragment.class, "1");
        BaseListFragment second = BaseListFragment.newInstance(MainFragment.class, "2");
        // addPages appends pages and titles in step. Two calls give a count of 2, with "我的" at
        // index 1.
        tabs.addPages(Arrays.asList(first), Arrays.asList("动态"));
        tabs.addPages(Arrays.asList(second), Arrays.asList("我的"));
        assertEquals(2, tabs.getCount());
        assertEquals("我的", tabs.getPageTitle(1));
        // instantiateItem is expected to hand back the very fragment registered at that position.
        assertSame(second, tabs.instantiateItem(pager, 1));
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(second.isAdded());
        // setPages replaces the pages instead of appending to them, so the count drops from 2 to 1
        // and index 0 now holds first.
        tabs.setPages(new ArrayList<>(Arrays.asList(first)), new ArrayList<>(Arrays.asList("一")));
        assertEquals(1, tabs.getCount());
        assertSame(first, tabs.getItem(0));

        FrameLayout container = new FrameLayout(activity);
        TextView a = new TextView(activity);
        TextView b = new TextView(activity);
        ViewPagerAdapter views = new ViewPagerAdapter(Arrays.asList(a, b));
        assertEquals(2, views.getCount());
        // Asking for position 1 adds view b to the empty container, and the returned key matches b
        // through isViewFromObject.
        Object page = views.instantiateItem(container, 1);
        assertSame(b, container.getChildAt(0));
        assertTrue(views.isViewFromObject(b, page));
        // destroyItem removes that view again, leaving the container empty.
        views.destroyItem(container, 1, page);
        assertEquals(0, container.getChildCount());
        // A null view list gives a count of 0.
        assertEquals(0, new ViewPagerAdapter(null).getCount());
    }

    @Test
    public void listIntentAndFragmentArguments() {
        ContainerActivity activity = host(null);
        DataAdapter adapter = new FansAdapter(activity);
        // The adapter travels as a Serializable extra. In the same process the Bundle keeps the
        // object reference until it is parceled, so assertSame holds.
        Intent intent = ListIntentHelper.createIntent(activity, NewFansActivity.class, adapter);
        assertEquals(NewFansActivity.class.getName(), intent.getComponent().getClassName());
        assertSame(adapter, intent.getSerializableExtra(ListIntentHelper.adapterKey));
        // A null context gives no intent at all.
        assertNull(ListIntentHelper.createIntent(null, NewFansActivity.class, adapter));

        // Status and title travel as fragment arguments. They are read back only after host()
        // attaches each fragment, and the title stays null when newInstance is used.
        BaseListFragment plain = BaseListFragment.newInstance(MainFragment.class, "3");
        BaseListFragment titled = BaseListFragment.newInstanceWithTitle(MainFragment.class, "4", "好友");
        host(plain);
        host(titled);
        assertEquals("3", plain.status);
        assertNull(plain.title);
        assertEquals("4", titled.status);
        assertEquals("好友", titled.title);
    }

    @Test
    public void simplePostListAdapterRendersAPostAndPostsItsEvents() {
        // One comment by A with one reply by B should render as two lines, "A: nice" and "B回复A:
        // ok".
        PinglunBean reply = comment("B", "ok", null);
        PinglunBean comment = comment("A", "nice", new ArrayList<>(Arrays.asList(reply)));
        TieZiBean post = new TieZiBean();
        post.title = "hello";
        post.in_date = "1700000000";
        // Two comma-separated paths should give two cells in the image grid.
        post.pic = "/upload_pic/a.jpg,/upload_pic/b.jpg";
        post.user_info = new UserBean();
        post.user_info.nickname = "Ann";
        post.dianzai_list = new DianzanResBean();
        // Two like entries should give two children in pileLayout.
        post.dianzai_list.list = new ArrayList<>(Arrays.asList(new DianzanBean(), new DianzanBean()));
        post.pinglun_list = new ArrayList<>(Arrays.asList(comment));

        Activity activity = host(null);
        SimplePostListAdapter adapter = new SimplePostListAdapter(activity);
        adapter.addItem(post);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // A null convertView makes the adapter inflate a new row. The row stores its view holder
        // as its tag, which is how the test reaches the row's views.
        View row = adapter.getView(0, null, list);
        SimplePostListAdapter.SimplePostViewHolder holder = (SimplePostListAdapter.SimplePostViewHolder) row.getTag();
        assertEquals("hello", holder.content.getText().toString());
        assertEquals("Ann", holder.username.getText().toString());
        assertEquals(2, holder.images.getAdapter().getCount());
        assertEquals(2, holder.pileLayout.getChildCount());
        assertEquals(View.VISIBLE, holder.commentPanel.getVisibility());
        assertEquals(2, holder.commentList.getChildCount());
        assertEquals("A: nice", text(holder.commentList.getChildAt(0)));
        assertEquals("B回复A: ok", text(holder.commentList.getChildAt(1)));
        assertSame(post, adapter.getItem(0));

        // Registration covers only the three clicks. The finally block unregisters even if a click
        // throws, because the default bus is process-wide and would otherwise keep this test
        // instance as a subscriber.
        EventBus.getDefault().register(this);
        try {
            // The long click should post the post itself, the click on the second comment line
            // should post the reply, and clicking image item 1 should post the post together with
            // position 1.
            row.performLongClick();
            holder.commentList.getChildAt(1).performClick();
            holder.images.performItemClick(null, 1, 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(3, events.size());
        assertSame(post, ((LongClickEvent) events.get(0)).value);
        assertSame(reply, ((PinglunComEvent) events.get(1)).value);
        assertSame(post, ((ImageShowEvent) events.get(2)).value);
        assertEquals(1, ((ImageShowEvent) events.get(2)).position);

        // the row recycled for a post with no text, date, author or comments shows none of the first's
        TieZiBean bare = new TieZiBean();
        // Only the like list is copied over; every other field of bare stays at its default.
        bare.dianzai_list = post.dianzai_list;
        adapter.addItem(bare);
        // Passing row as convertView makes the adapter reuse it, so this checks that fields from
        // the first post are cleared, not left behind.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("", holder.content.getText().toString());
        assertEquals("", holder.date.getText().toString());
        assertEquals("", holder.username.getText().toString());
        assertEquals(View.GONE, holder.replyContainer.getVisibility());
    }

    /**
     * Builds a comment bean. A null replies list means the comment has no replies.
     */
    static PinglunBean comment(String nickname, String content, List<PinglunBean> replies) {
        PinglunBean bean = new PinglunBean();
        bean.nickname = nickname;
        bean.content = content;
        bean.huifu_list = replies;
        return bean;
    }

    /**
     * Reads the text of a comment line from its tv_pl_content view.
     */
    static String text(View commentView) {
        return ((TextView) commentView.findViewById(R.id.tv_pl_content)).getText().toString();
    }

    @Test
    public void baseHelpersWorkForTheirScreens() {
        SearchActivity search = AppRun.start(SearchActivity.class, null).get();

        search.showConfirmDialog("删除", "确定删除吗?");
        // The dialog just shown is taken from ShadowAlertDialog, which tracks the latest
        // AlertDialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals("确定删除吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal may be posted after the button click, so the test idles until the dialog stops
        // showing.
        AppRun.idleUntil("the dialog closed", () -> !confirm.isShowing());

        BaseListFragment fragment = BaseListFragment.newInstance(MainFragment.class, "1");
        host(fragment);
        fragment.showDialog("提示", "内容");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idleUntil("the dialog closed", () -> !dialog.isShowing());

        BaseListFragment my = BaseListFragment.newInstance(MyFragment.class, "1");
        host(my);
        // Status 200 with a total of "0" and an empty list should reveal the fragment's no-data
        // view. The main looper is idled because that update may be posted.
        my.handleResult(new ApiResponse("{\"status\":200,\"data\":{\"total\":\"0\",\"list\":[]}}", null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, my.getView().findViewById(R.id.view_no_data).getVisibility());   // nothing found

        ListView list = new ListView(search);
        // The initial height of 1 is only a placeholder for fixListViewHeight to overwrite.
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 1));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<>(search, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        // With no rows there is also no divider, so the height becomes 0.
        search.fixListViewHeight(list);
        assertEquals(0, list.getLayoutParams().height);                     // empty: no row, no divider
        list.setAdapter(new ArrayAdapter<>(search, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // A row measured with 0,0, meaning UNSPECIFIED, gives the per-row height h the expected
        // total uses. For three rows with divider 2 that is 3h + 4.
        View row = list.getAdapter().getView(0, null, list);
        row.measure(0, 0);
        search.fixListViewHeight(list);
        assertEquals(3 * row.getMeasuredHeight() + 2 * list.getDividerHeight(), list.getLayoutParams().height);
        GridView grid = new GridView(search);
        grid.setLayoutParams(new ViewGroup.LayoutParams(100, 1));
        grid.setNumColumns(2);
        grid.setVerticalSpacing(4);
        // Four items in two columns make two rows, so with spacing 4 the expected height is 2h +
        // 8.
        grid.setAdapter(new ArrayAdapter<>(search, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d")));
        search.fixGridHeight(grid);
        // its two rows, and a spacing for every two items
        assertEquals(2 * row.getMeasuredHeight() + 2 * 4, grid.getLayoutParams().height);

        // The empty URL must start nothing, because nextStarted would otherwise return its intent
        // instead of the one for the second call.
        search.openUrl("");
        search.openUrl(base() + "/page/p-1");
        Intent web = AppRun.nextStarted(search);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base() + "/page/p-1", web.getStringExtra("url"));

        // The message should appear in tv_no_data inside the no-data view, which turns visible
        // once the looper runs.
        search.showNoDataText("没有找到该用户");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View noData = search.findViewById(R.id.view_no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("没有找到该用户", ((TextView) noData.findViewById(R.id.tv_no_data)).getText().toString());

        // the user typed into the search box: it has the focus and the keyboard is up
        InputMethodManager imm = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow's current focus is set explicitly so that the activity reports the search box
        // as focused when hideKeyboard runs.
        search.searchInput.requestFocus();
        shadowOf(search).setCurrentFocus(search.searchInput);
        imm.showSoftInput(search.searchInput, 0);
        search.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    static String base() {
        // Tests build page URLs from the app's configured base URL.
        return app.common.AppConfig.baseUrl;
    }

    @Test
    public void webViewCookiesAndTheAgreementLink() {
        String url = base() + "/page/p-1";
        WebViewActivity web = AppRun.start(WebViewActivity.class, new Intent().putExtra("url", url)).get();
        // The arguments after the URL are the cookie, its path and its domain. The check only
        // needs the cookie manager to return sid=abc for this URL.
        web.syncCookie(web, url, "sid=abc", "/", "127.0.0.1");
        assertTrue(CookieManager.getInstance().getCookie(url).contains("sid=abc"));
        // clearCookies should leave the cookie manager with no cookie at all for the URL, so
        // getCookie gives null.
        WebViewActivity.clearCookies(web);
        assertNull(CookieManager.getInstance().getCookie(url));

        LoginActivity login = AppRun.start(LoginActivity.class, null).get();
        LoginActivity.NoUnderLineSpan span = new LoginActivity.NoUnderLineSpan(login, url);
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        // The span turns off the underline that was switched on just above and sets its own link
        // color.
        span.updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        assertEquals(Color.parseColor("#00B2EE"), paint.getColor());
        // Clicking the span should start WebViewActivity, and the last URL its WebView loaded
        // should be the span's URL.
        span.onClick(login.bottomText);
        WebViewActivity opened = AppRun.open(login, WebViewActivity.class);
        assertEquals(url, shadowOf(opened.webView).getLastLoadedUrl());
    }

    @Test
    public void sharePiecesThroughTheStandIns() {
        // One call id is used for every check in this test, so the attachment prefix can be
        // matched against it.
        UUID call = UUID.randomUUID();
        // Both calls use the same request and result codes. Only the call_id extra differs, so the
        // null and non-null outcomes depend on that extra alone.
        assertNull(g_2.a(7, Activity.RESULT_OK, new Intent()));
        assertNotNull(g_2.a(7, Activity.RESULT_OK, new Intent().putExtra("call_id", call.toString())));

        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The three photos have a bitmap and a URI, only a URI, and neither. The expected results
        // are an attachment string prefixed with the call id, the URI unchanged, and null.
        List<String> urls = g_2.a(new SharePhotoContent(Arrays.asList(
                new SharePhoto(bitmap, Uri.parse("https://h/p.jpg")),
                new SharePhoto(null, Uri.parse("https://h/q.jpg")),
                new SharePhoto(null, null))), call);
        assertTrue(urls.get(0).startsWith("attachment:" + call + "/"));
        assertEquals("https://h/q.jpg", urls.get(1));
        assertNull(urls.get(2));
        assertEquals("https://h/v.mp4", g_2.a(new ShareVideoContent(new ShareVideo(Uri.parse("https://h/v.mp4"))), call));
        // A null video content gives null, as a photo with neither bitmap nor URI does.
        assertNull(g_2.a((ShareVideoContent) null, call));

        Activity activity = host(null);
        a_2 request = new a_2();
        e_2 message = new e_2(request);
        // The result check is expected to give SHARE_FAIL while field a is unset and OK once it
        // holds a value.
        assertEquals(ErrorCodeEnum.SHARE_FAIL, message.a());
        message.a = "auth-1";
        assertEquals(ErrorCodeEnum.OK, message.a());
        // The intent built for the host activity should carry the request's field a as state,
        // share type 100, the auth value, and the host's package name and application label.
        Intent intent = message.a(activity);
        assertEquals("code", intent.getStringExtra("response_type"));
        assertEquals(request.a, intent.getStringExtra("state"));
        assertEquals(100, intent.getIntExtra("share_type", 0));
        assertEquals("auth-1", intent.getStringExtra("auth"));
        assertEquals(activity.getPackageName(), intent.getStringExtra("request_callback_pkg_name"));
        assertEquals(String.valueOf(activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo())),
                intent.getStringExtra("app_name"));
    }
}
