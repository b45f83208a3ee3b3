/*
 * Robolectric tests that drive the app's own activities, fragments and adapters for the post feed,
 * and check what they show against what the backend returns through HttpRequest. Each test signs
 * in with phone numbers built from a per-test counter, so its users differ from earlier tests'
 * users. Server-side helpers (api, publish, upload, serverPost) set up data and check results.
 * View-side helpers (row, lines, likes, more, shown, picker) read what a screen displays.
 * Asynchronous results are awaited with AppRun.idleUntil before asserting, and activities opened
 * with launch are closed in tearDown in reverse order.
 */
package app;

import android.Manifest;
import android.app.*;
import android.content.ClipData;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.*;
import com.hi99520.jiaoyou.android.bean.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.xutils.view.annotation.ContentView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;

import app.adapter.DataAdapter;
import app.common.ContainerActivity;
import app.event.TextEvent;
import app.event.UpdateEvent;
import app.fans.adapter.PostListAdapter;
import app.global.SessionStore;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.ui.fragment.BaseListFragment;
import app.ui.main.*;
import app.util.DateUtil;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the feed, posts, comments, likes and profiles, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The api call names for commenting and liking; api appends them to "/api.php?mod=", and any
     * further params go in as key/value pairs.
     */
    static final String PINGLUN = "index&extra=pinglun", DIANZAN = "index&extra=dianzan";
    /**
     * Raised once per test in setUp and padded into login's phone number, so each test's users are
     * new; the third test's login("01") uses "1474" + "00003" + "01".
     */
    static int counter;
    /**
     * Controllers of every activity opened through launch, in start order, so tearDown can close
     * them.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        counter++;
        AppRun.reset();
        // currentFragment is static, so a fragment left by an earlier test must not carry over.
        MainActivity.currentFragment = null;
    }

    @After
    public void tearDown() {
        MainActivity.currentFragment = null; // its onPause would reload it as the test ends
        // Walks backwards so the most recently launched activity, which sits on top, is closed
        // first.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                // A controller whose activity the app already finished may throw here; the
                // exception is ignored so the remaining activities still close.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException finishedByTheApp) {
            }
        }
    }

    // ---- helpers

    /** Signs in through the app's own SMS login as this test's user "who". */
    static String login(String who) {
        // The same "who" within one test gives the same number and so the same account, which lets
        // tests switch between users "01" and "02" and back. The uid is read from the session that
        // the login fills in.
        AppRun.smsLogin("1474" + String.format("%05d", counter) + who);
        return SessionStore.currentUser.uid;
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // Recording the controller ties the activity's lifetime to tearDown.
        ActivityController<T> c = AppRun.start(cls, intent);
        started.add(c);
        return c.get();
    }

    void pause(Activity a) {
        // Only pauses and stops; the controller stays in started so tearDown still destroys the
        // activity.
        for (ActivityController<?> c : started) if (c.get() == a) c.pause().stop();
    }

    static String opened(Activity from) {
        // Reads the next intent the activity started and returns its target class name for
        // comparing with Class.getName().
        return AppRun.nextStarted(from).getComponent().getClassName();
    }

    static void tap(View v) {
        // Fails on a view with no click listener, rather than letting a tap that does nothing pass
        // unnoticed.
        assertTrue(v.hasOnClickListeners());
        AppRun.tap(v);
        // Runs the main looper's queued tasks so the click's effects are visible to the next
        // assertion.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request through the app's HttpRequest as the signed-in user. */
    static JSONObject api(String call, String... kv) {
        HttpRequest r = HttpRequest.create();
        r.setUrl("/api.php?mod=" + call);
        r.setShowLoading(false);
        r.setDataClass(JSONObject.class);
        // kv holds keys and values in pairs, so an odd count would throw
        // ArrayIndexOutOfBoundsException on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) r.addParam(kv[i], kv[i + 1]);
        // One-element holder so the anonymous callback can hand the response back out.
        ApiResponse[] out = new ApiResponse[1];
        r.setCallback(new HttpRequest.Callback() {
            public void onSuccess(ApiResponse response) { out[0] = response; }
            // An error response fails the test at once instead of leaving idleUntil waiting.
            public void onError(String msg) { fail(msg); }
        });
        r.send();
        // The call name doubles as the label for what is being waited on.
        AppRun.idleUntil(call, () -> out[0] != null);
        // Parses the raw response JSON, so callers navigate "data" and other keys themselves.
        return JSON.parseObject(out[0].json);
    }

    static String publish(String text, String pics) {
        // pics is a comma-separated list of uploaded picture values, or "" for a text-only post;
        // the new post id comes back as data.nid.
        return api("tiezi&extra=public", "content", text, "pics", pics).getJSONObject("data").getString("nid");
    }

    /** A real PNG file, w by h. */
    static File picture(int w, int h) throws Exception {
        File f = File.createTempFile("pic", ".png");
        f.deleteOnExit();
        // An all-black RGB image; only its size matters to the tests, e.g. 40x20 is wide and 20x40
        // is tall.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    static String upload(File f) throws Exception {
        // Sends the file as a base64 data URI; the returned "data" string is what publish expects
        // in pics.
        String uri = "data:image/png;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
        return api("tiezi&extra=upload_pic", "pic", uri).getString("data");
    }

    /** The post as the server holds it, or null. */
    static JSONObject serverPost(String nid) {
        // Searches only the first page of the index, so a post pushed past that page reads as
        // null, the same as a deleted one.
        for (Object o : api("index&extra=index", "page", "1").getJSONObject("data").getJSONArray("list")) {
            if (((JSONObject) o).getString("nid").equals(nid)) return (JSONObject) o;
        }
        return null;
    }

    static TieZiBean item(DataAdapter adapter, String nid) {
        // Matching is by nid; null when the adapter does not hold the post.
        for (Object o : adapter.items) if (((TieZiBean) o).nid.equals(nid)) return (TieZiBean) o;
        return null;
    }

    /** The row showing the post, scrolled into view. */
    static View row(ListView list, String nid) {
        // A list with header views wraps the DataAdapter in a HeaderViewListAdapter, which has to
        // be unwrapped to reach its items.
        DataAdapter adapter = (DataAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
        TieZiBean post = item(adapter, nid);
        assertNotNull("post " + nid + " listed", post);
        // List positions count header views first: with one header, the item at index 2 sits at
        // position 3.
        int position = adapter.items.indexOf(post) + list.getHeaderViewsCount();
        // Scrolling there and idling lays the row out, and getChildAt takes an index relative to
        // the first visible position.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The comment lines a row shows. */
    static List<String> lines(View row) {
        ViewGroup comments = row.findViewById(R.id.ll_pinglun);
        List<String> out = new ArrayList<>();
        // An empty list when either the comment block or its comment area is hidden, so children
        // left in a hidden layout are not read.
        if (row.findViewById(R.id.rl_pinglun_main).getVisibility() != View.VISIBLE
                || row.findViewById(R.id.rl_pinglun).getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < comments.getChildCount(); i++) out.add(((TextView) comments.getChildAt(i)).getText().toString());
        return out;
    }

    static View line(View row, int index) {
        return ((ViewGroup) row.findViewById(R.id.ll_pinglun)).getChildAt(index);
    }

    /** The like avatars a row shows. */
    static int likes(View row) {
        // Same visibility gate as lines: hidden like avatars count as zero.
        if (row.findViewById(R.id.rl_pinglun_main).getVisibility() != View.VISIBLE
                || row.findViewById(R.id.rl_zan).getVisibility() != View.VISIBLE) return 0;
        return ((ViewGroup) row.findViewById(R.id.pile_layout)).getChildCount();
    }

    static MainFragment feed(MainActivity main) {
        MainFragment f = main.communityFragment;
        // Waits until the fragment has an adapter holding at least one post before rows are looked
        // up.
        AppRun.idleUntil("the feed", () -> f.adapter != null && f.adapter.getCount() > 0);
        return f;
    }

    static View more(View row, int button) {
        tap(row.findViewById(R.id.btn_more));
        // The "more" button opens a popup; the requested button is found in the latest popup the
        // application shows.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(button);
    }

    /** The fragment shown, alone, in the container. */
    static Object shown(Activity a, int container) {
        idle();
        Fragment f = a.getFragmentManager().findFragmentById(container);
        ViewGroup box = a.findViewById(container);
        // Exactly one child, and it must be the fragment's own view, so a fragment left behind by
        // an earlier switch fails the check.
        assertEquals(1, box.getChildCount());
        assertSame(f.getView(), box.getChildAt(0));
        return f;
    }

    /** The picker started for this request code since the last look, or null. */
    static Intent picker(Activity a, int requestCode) {
        Intent found = null;
        // Drains every started-for-result intent and keeps the last one with this request code, so
        // the next call sees only newer starts.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode == requestCode) found = r.intent;
        }
        return found;
    }

    /**
     * The storage permissions the avatar and picture pickers ask for; tests grant them to get past
     * the request.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The preview shows, loading the tall (or the wide) picture. */
    static void assertPreviewTall(boolean tall) {
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview dialog's content is expected to hold the ImageView as its first child.
        ImageView image = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        AppRun.idleUntil("the preview", () -> image.getDrawable() != null);
        Drawable d = image.getDrawable();
        // Tall means the loaded drawable is higher than it is wide, e.g. a 20x40 picture.
        assertEquals(tall, d.getIntrinsicHeight() > d.getIntrinsicWidth());
    }


    // ---- the jobs

    @Test
    public void mainTabsSwitchRecolourAndOpenPublish() {
        login("01");
        MainActivity main = launch(MainActivity.class, null);
        // Tab text is blue when selected and grey when not.
        int blue = main.getColor(R.color.default_blue), grey = main.getColor(R.color.defalut_black3);
        assertTrue(shown(main, R.id.container) instanceof MainFragment);
        tap(main.findViewById(R.id.btn_my));
        assertTrue(shown(main, R.id.container) instanceof MyFragment);
        assertEquals(blue, main.myTabText.getCurrentTextColor());
        assertEquals(grey, main.communityTabText.getCurrentTextColor());
        // The selected tab's icon is tinted blue with SRC_ATOP; the comparison relies on
        // PorterDuffColorFilter's equality.
        assertEquals(new PorterDuffColorFilter(blue, PorterDuff.Mode.SRC_ATOP), main.myTabIcon.getColorFilter());
        tap(main.findViewById(R.id.btn_shequ));
        assertTrue(shown(main, R.id.container) instanceof MainFragment);
        assertEquals(blue, main.communityTabText.getCurrentTextColor());
        tap(main.findViewById(R.id.btn_add));
        assertEquals(PublishActivity.class.getName(), opened(main));

        // The "type" extra "2" opens MainActivity on the My tab instead of the feed.
        MainActivity my = launch(MainActivity.class, new Intent().putExtra("type", "2"));
        assertTrue(shown(my, R.id.container) instanceof MyFragment);
        assertEquals(blue, my.myTabText.getCurrentTextColor());
        tap(my.findViewById(R.id.btn_shequ));
        assertTrue(shown(my, R.id.container) instanceof MainFragment);
    }

    @Test
    public void feedRowShowsTextDateAuthorPicturesLikesAndCommentsWithReplies() throws Exception {
        login("02");
        String nickB = SessionStore.currentUser.nickname;
        // One wide (40x20) and one tall (20x40) picture, so the grid must show two cells.
        String nid = publish("two pictures", upload(picture(40, 20)) + "," + upload(picture(20, 40)));
        // B's comment id lets A's later comment be stored as a reply to it.
        String cid = api(PINGLUN, "nid", nid, "content", "first!").getJSONObject("data").getString("comment_id");
        api(DIANZAN, "nid", nid);
        login("01");
        String nickA = SessionStore.currentUser.nickname;
        // B and A each like the post, so the row should show two like avatars.
        api(DIANZAN, "nid", nid);
        api(PINGLUN, "nid", nid, "content", "welcome", "comment_id", cid);

        View row = row(feed(launch(MainActivity.class, null)).listView, nid);
        assertEquals("two pictures", text(row, R.id.tv_content));
        assertEquals(nickB, text(row, R.id.tv_username));
        assertEquals(DateUtil.formatDate(serverPost(nid).getString("in_date")), text(row, R.id.tv_date));
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_images)).getChildCount());
        assertEquals(2, likes(row));
        // A reply line reads replier + "回复" + replied-to nickname, then the text.
        assertEquals(asList(nickB + ": first!", nickA + "回复" + nickB + ": welcome"), lines(row));
    }

    @Test
    public void feedPullDownRefreshesAndPullUpAtTheEndLoadsTheNextPage() {
        login("01");
        // Eleven posts, "pull 0" to "pull 10"; the first page holds ten, newest first, so "pull 0"
        // is left for page 2.
        for (int i = 0; i <= 10; i++) publish("pull " + i, "");
        MainFragment f = feed(launch(MainActivity.class, null));
        assertEquals(10, f.adapter.getCount());
        assertEquals("pull 10", ((TieZiBean) f.adapter.items.get(0)).title);
        String nid = publish("pull new", "");

        AppRun.drag(f.refreshLayout, 100, 130);      // short of the trigger: nothing
        assertEquals(10, f.adapter.getCount());
        AppRun.drag(f.refreshLayout, 100, 300);      // a pull down at the top: the list restarts
        assertEquals(0, f.adapter.getCount());
        AppRun.drag(f.refreshLayout, 300, 100);      // no pull while that one runs
        // While the refresh runs the adapter stays on page 1; the upward drag did not advance it.
        assertEquals(1, f.adapter.page);
        AppRun.idleUntil("the refresh", () -> item(f.adapter, nid) != null);
        assertEquals(10, f.adapter.getCount());

        // Up to twenty upward drags, stopping once page 2 is requested. After the refresh the
        // posts run "pull new", "pull 10" … "pull 2" on page 1, so page 2 starts "pull 1", "pull
        // 0", putting "pull 0" at index 11.
        for (int i = 0; i < 20 && f.adapter.page < 2; i++) AppRun.drag(f.refreshLayout, 300, 60);
        AppRun.idleUntil("the next page", () -> f.adapter.getCount() > 10);
        assertEquals(2, f.adapter.page);
        assertEquals("pull 0", ((TieZiBean) f.adapter.items.get(11)).title);
    }

    @Test
    public void likePopupLikesAndUnlikes() {
        login("02");
        String nid = publish("like me", "");
        login("01");
        MainFragment f = feed(launch(MainActivity.class, null));
        TextView zan = (TextView) more(row(f.listView, nid), R.id.btn_zan);
        // The popup labels the button "赞" before the user has liked the post and "取消" after.
        assertEquals("赞", zan.getText().toString());
        tap(zan);
        AppRun.idleUntil("the like", () -> likes(row(f.listView, nid)) == 1);
        // The server marks the post as liked by the signed-in user.
        assertEquals(1, serverPost(nid).getIntValue("is_dianzan"));

        zan = (TextView) more(row(f.listView, nid), R.id.btn_zan);
        assertEquals("取消", zan.getText().toString());
        tap(zan);
        AppRun.idleUntil("the unlike", () -> likes(row(f.listView, nid)) == 0);
        assertEquals("0", serverPost(nid).getString("dianzan_num"));
    }

    @Test
    public void sendBarCommentsRepliesAndRefusesEmptyText() {
        login("02");
        String nid = publish("talk", "");
        login("01");
        String nick = SessionStore.currentUser.nickname;
        MainFragment f = feed(launch(MainActivity.class, null));
        tap(more(row(f.listView, nid), R.id.btn_pinglun));
        assertEquals(View.VISIBLE, f.sendLayout.getVisibility());
        tap(f.sendButton);
        // An empty comment is refused with a toast and nothing reaches the server.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("0", serverPost(nid).getString("pinglun_num"));

        f.pinglunInput.setText("hello");
        tap(f.sendButton);
        AppRun.idleUntil("the comment", () -> lines(row(f.listView, nid)).equals(asList(nick + ": hello")));
        // After a successful send the bar hides and the input is cleared for the next comment.
        assertEquals(View.GONE, f.sendLayout.getVisibility());
        assertEquals("", f.pinglunInput.getText().toString());

        // Tapping a comment line reopens the bar, this time to reply to that comment.
        tap(line(row(f.listView, nid), 0));
        assertEquals(View.VISIBLE, f.sendLayout.getVisibility());
        f.pinglunInput.setText("again");
        tap(f.sendButton);
        AppRun.idleUntil("the reply", () -> lines(row(f.listView, nid)).size() == 2);
        assertEquals(nick + "回复" + nick + ": again", lines(row(f.listView, nid)).get(1));
        // The reply is stored under the first comment's huifu_list, not as a new top-level
        // comment.
        assertEquals("again", serverPost(nid).getJSONArray("pinglun_list").getJSONObject(0)
                .getJSONArray("huifu_list").getJSONObject(0).getString("content"));
    }

    @Test
    public void longPressDeletesOwnPostsAndCommentsOnly() {
        login("02");
        String nickB = SessionStore.currentUser.nickname;
        String theirs = publish("theirs", "");
        api(PINGLUN, "nid", theirs, "content", "b says");
        login("01");
        String mine = publish("mine", "");
        api(PINGLUN, "nid", theirs, "content", "a says");
        MainFragment f = feed(launch(MainActivity.class, null));

        // The latest dialog before the long presses; if it is still the latest afterwards, neither
        // press opened one.
        Dialog none = ShadowDialog.getLatestDialog();
        // A long press on another user's post, and on another user's comment, shows no delete
        // dialog.
        row(f.listView, theirs).performLongClick();
        line(row(f.listView, theirs), 0).performLongClick();
        idle();
        assertSame(none, ShadowDialog.getLatestDialog());

        line(row(f.listView, theirs), 1).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        AppRun.idleUntil("the comment deleted", () -> lines(row(f.listView, theirs)).equals(asList(nickB + ": b says")));
        assertEquals("1", serverPost(theirs).getString("pinglun_num"));

        row(f.listView, mine).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without deleting; the post is then deleted with a second long
        // press.
        tap(ask.findViewById(R.id.btn_cancel));
        assertFalse(ask.isShowing());
        row(f.listView, mine).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        AppRun.idleUntil("the post deleted", () -> item(f.adapter, mine) == null);
        assertNull(serverPost(mine));
    }

    @Test
    public void tapOnAPicturePreviewsThatPicture() throws Exception {
        login("01");
        String nid = publish("look", upload(picture(40, 20)) + "," + upload(picture(20, 40)));
        GridView grid = row(feed(launch(MainActivity.class, null)).listView, nid).findViewById(R.id.gv_images);
        // Item 1 is the 20x40 picture, so the preview must load a tall image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertPreviewTall(true);
    }

    @Test
    public void userPageOpensFromTheAuthorAndActsAsTheFeed() {
        String b = login("02");
        String nickB = SessionStore.currentUser.nickname;
        String nid = publish("by b", "");
        login("01");
        String nickA = SessionStore.currentUser.nickname;
        api(DIANZAN, "nid", nid);
        MainActivity main = launch(MainActivity.class, null);
        // Tapping the author's name starts UserPageActivity with the author's uid as "uid".
        tap(row(feed(main).listView, nid).findViewById(R.id.tv_username));
        Intent next = AppRun.nextStarted(main);
        assertEquals(UserPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b, next.getStringExtra("uid"));
        // Pausing main first leaves the user page as the only running activity.
        pause(main);

        UserPageActivity page = launch(UserPageActivity.class, next);
        AppRun.idleUntil("the user's posts", () -> page.adapter.getCount() == 1);
        assertEquals(nickB, page.nicknameView.getText().toString());
        // The page's publish count shows the author's one post.
        assertEquals("1", page.publishView.getText().toString());
        tap(more(row(page.listView, nid), R.id.btn_pinglun));
        assertEquals(View.VISIBLE, page.commentBar.getVisibility());
        page.commentInput.setText("on your page");
        tap(page.sendButton);
        AppRun.idleUntil("the comment", () -> lines(row(page.listView, nid)).equals(asList(nickA + ": on your page")));

        // A, the signed-in user, is the only liker, so the first avatar is A's; it opens
        // MainActivity on the My tab instead of a user page.
        tap(((ViewGroup) row(page.listView, nid).findViewById(R.id.pile_layout)).getChildAt(0));
        Intent own = AppRun.nextStarted(page);
        assertEquals(MainActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("2", own.getStringExtra("type"));
    }

    @Test
    public void myTabShowsHeaderAndPostsAndUploadsThePickedAvatar() throws Exception {
        String a = login("01");
        String nick = SessionStore.currentUser.nickname;
        login("02");
        // B sends A a friend request, which A's header should mark with the new-fans dot.
        api("user&extra=add_friend", "target_uid", a, "text", "hi");
        login("01");
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("type", "2"));
        MyFragment my = main.myFragment;
        AppRun.idleUntil("the header", () -> nick.equals(my.nicknameView.getText().toString()));
        assertEquals("0", my.publishCountView.getText().toString());
        assertEquals(View.VISIBLE, my.newFansDot.getVisibility());
        View empty = my.getView().findViewById(R.id.view_no_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no posts, the empty view shows this message.
        assertEquals("很遗憾，还没发布任何东西哦", text(empty, R.id.tv_no_data));

        tap(my.headerView.findViewById(R.id.btn_setting));
        assertEquals(UserSettingActivity.class.getName(), opened(main));
        tap(my.headerView.findViewById(R.id.btn_my_fans));
        assertEquals(MyFansActivity.class.getName(), opened(main));

        // Without storage permission, the edit button only requests it and starts no picker for
        // request code 188.
        tap(my.headerView.findViewById(R.id.btn_edit));
        assertEquals(asList(STORAGE), asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertNull(picker(main, 188));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tap(my.headerView.findViewById(R.id.btn_edit));
        Intent pick = picker(main, 188);
        Drawable before = my.avatarView.getDrawable();
        // The picker returns a new picture file, which the app uploads as the new avatar.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(30, 30))));
        // Waits until the session's face URL points at an uploaded face and the avatar view has a
        // new drawable.
        AppRun.idleUntil("the new avatar", () -> SessionStore.currentUser.face.contains("/upload_face/")
                && my.avatarView.getDrawable() != before);

        String nid = publish("mine", "");
        String face = SessionStore.currentUser.face;
        // A TextEvent carrying a picture path changes the avatar again and reloads the tab, which
        // then lists the new post.
        EventBus.getDefault().post(new TextEvent(picture(10, 10).getPath()));
        AppRun.idleUntil("the reload", () -> !face.equals(SessionStore.currentUser.face) && item(my.adapter, nid) != null);
        // One more idle lets the count and empty view catch up with the reload.
        idle();
        assertEquals("1", my.publishCountView.getText().toString());
        assertEquals(View.GONE, empty.getVisibility());
        row(my.listView, nid).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        AppRun.idleUntil("the post deleted", () -> item(my.adapter, nid) == null);
    }

    @Test
    public void publishUploadsPicturesPreviewsAndPublishes() throws Exception {
        login("01");
        PublishActivity p = launch(PublishActivity.class, null);
        tap(p.findViewById(R.id.btn_right));
        // Publishing with no text is refused with a toast.
        AppRun.idleUntil("the toast", () -> "发布内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        tap(p.addButton);
        // Without storage permission, the add button starts no picker for request code 0xbc.
        assertNull(picker(p, 0xbc));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tap(p.addButton);
        Intent pick = picker(p, 0xbc);
        Intent picked = new Intent();
        // Two pictures come back in the ClipData, one per item, and both are uploaded.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture(40, 20))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture(40, 20))));
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, picked);
        AppRun.idleUntil("two uploads", () -> p.adapter.items.size() == 2);
        idle();
        assertEquals(View.GONE, p.addButton.getVisibility());
        // With two pictures the add button hides and the grid holds three cells; the cell after
        // the pictures starts the picker, as the later item click shows.
        assertEquals(3, p.picGridView.getChildCount());

        p.picGridView.performItemClick(p.picGridView.getChildAt(0), 0, 0);
        // Both pictures are 40x20, so the preview is wide.
        assertPreviewTall(false);
        String kept = (String) p.adapter.items.get(0);
        // Deleting the second picture keeps the first, which is the only one that should be
        // published.
        tap(p.picGridView.getChildAt(1).findViewById(R.id.btn_delete));
        assertEquals(2, p.picGridView.getChildCount());
        p.picGridView.performItemClick(p.picGridView.getChildAt(1), 1, 1);
        // With one picture left, the cell after it opens the picker again.
        assertNotNull(picker(p, 0xbc));

        p.contentInput.setText("with a picture");
        tap(p.findViewById(R.id.btn_right));
        AppRun.idleUntil("published", p::isFinishing);
        // The user's newest post comes first in tiezi_list; its pic must be only the kept upload.
        JSONObject post = api("user&extra=index").getJSONArray("tiezi_list").getJSONObject(0);
        assertEquals("with a picture", post.getString("title"));
        assertEquals(kept, post.getString("pic"));
    }

    /** A list fragment whose layout has a title bar of its own. */
    @ContentView(R.layout.sample_listview)
    public static class TitledFragment extends BaseListFragment {
        @Subscribe
        public void on(UpdateEvent e) {
        }
    }

    @Test
    public void containerShowsTheNamedFragmentWithItsTitleBarHidden() {
        login("01");
        String nid = publish("in a container", "");
        // The "cls" extra names the fragment class the container shows.
        ContainerActivity c = launch(ContainerActivity.class, new Intent().putExtra("cls", MainFragment.class.getName()));
        MainFragment f = (MainFragment) shown(c, R.id.content_fragment);
        AppRun.idleUntil("the feed", () -> item(f.adapter, nid) != null);

        ContainerActivity t = launch(ContainerActivity.class, new Intent().putExtra("cls", TitledFragment.class.getName()));
        BaseListFragment titled = (BaseListFragment) shown(t, R.id.content_fragment);
        // The container hides the fragment layout's own title bar.
        assertEquals(View.GONE, titled.getView().findViewById(R.id.rl_title).getVisibility());
    }

    // ---- the rules they rest on

    @Test
    public void dataAdapterAddsEachItemOnceAndResetClearsThePaging() {
        DataAdapter a = new DataAdapter(RuntimeEnvironment.getApplication());
        int[] changes = {0};
        a.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { changes[0]++; }
        });
        TieZiBean x = new TieZiBean(), y = new TieZiBean();
        // Duplicates are dropped: x twice and then x, y, y leave just x and y, and a null list
        // adds nothing.
        a.addItem(x);
        a.addItem(x);
        a.addAll(asList(x, y, y));
        a.addAll(null);
        assertEquals(asList(x, y), a.items);
        // The four calls are expected to raise exactly two change notifications, and only two of
        // them add something new.
        assertEquals(2, changes[0]);
        // Removing a bean that is not listed leaves the items unchanged.
        a.removeItem(new TieZiBean());
        a.removeItem(x);
        assertEquals(asList(y), a.items);
        a.page = 3;
        // resetExceptPage clears the items but keeps page at 3; reset also sets page back to 0.
        a.resetExceptPage();
        assertEquals(3, a.page);
        assertEquals(0, a.getCount());
        a.reset();
        assertEquals(0, a.page);
    }

    static PinglunBean comment(String nid, String nick, String to, String text) {
        PinglunBean c = new PinglunBean();
        c.nid = nid;
        // uid is "u" + nickname, so comment "A" belongs to user "uA"; nickname_b is the replied-to
        // name, null for a top-level comment.
        c.uid = "u" + nick;
        c.nickname = nick;
        c.nickname_b = to;
        c.content = text;
        return c;
    }

    static TieZiBean post(String nid, PinglunBean... comments) {
        TieZiBean p = new TieZiBean();
        p.nid = nid;
        p.uid = "u" + nid;
        p.title = "post " + nid;
        // A post built with no comments gets a null list rather than an empty one.
        p.pinglun_list = comments.length == 0 ? null : asList(comments);
        return p;
    }

    @Test
    public void postListAdapterListsEachCommentThenItsRepliesAndUpdatesOnlyThePostOfTheComment() {
        // Signed in as uA, the author of comment c.
        SessionStore.currentUser = new UserBean();
        SessionStore.currentUser.uid = "uA";
        Activity host = launch(Activity.class, null);
        ListView parent = new ListView(host);
        // The reply's HTML markup is rendered, so its line reads "yo" without tags.
        PinglunBean c = comment("1", "A", null, "hi"), reply = comment("1", "B", "A", "<b>yo</b>");
        // The same reply listed twice is expected to show only once.
        c.huifu_list = asList(reply, reply);
        PostListAdapter a = new PostListAdapter(host);
        // An empty nickname still gives a line, ": anon".
        a.addAll(asList(post("1", c, comment("1", "", null, "anon")), post("2"), post("3")));
        TieZiBean authored = (TieZiBean) a.getItem(0);
        // Post 1 gets a date and an author so that reusing its row for post 2 can check neither is
        // left over.
        authored.in_date = "1700000000";
        authored.user_info = SessionStore.currentUser;
        authored.user_info.nickname = "Ann";
        View row = a.getView(0, null, parent);
        assertEquals(asList("A: hi", "B回复A: yo", ": anon"), lines(row));
        SessionStore.currentUser = null;                                    // no one signed in: a long press does nothing
        View recycled = a.getView(1, row, parent);
        // The long press is consumed yet opens nothing, since no one is signed in.
        assertTrue(recycled.performLongClick());
        assertEquals(asList(), lines(recycled));
        assertEquals("post 2", text(recycled, R.id.tv_content));
        // post 2 has no date and no author: none of post 1's is left, nor its author's page on a tap
        assertEquals("", text(recycled, R.id.tv_date));
        assertEquals("", text(recycled, R.id.tv_username));
        assertFalse(recycled.findViewById(R.id.iv_avatar).hasOnClickListeners());

        TieZiBean first = (TieZiBean) a.items.get(0), last = (TieZiBean) a.items.get(2);
        // updateComments picks the post by the comment's nid: "9" matches no post, so post 3 keeps
        // its null list.
        a.updateComments(comment("9", "A", null, "elsewhere"), asList(comment("9", "A", null, "elsewhere")));
        assertNull(last.pinglun_list);
        a.updateComments(comment("3", "A", null, "new"), asList(comment("3", "A", null, "new")));
        assertEquals("new", last.pinglun_list.get(0).content);
        // An empty list for post 1 sets its pinglun_list to null, and a fresh row then shows no
        // comment lines.
        a.updateComments(c, new ArrayList<>());
        assertNull(first.pinglun_list);
        assertEquals(asList(), lines(a.getView(0, null, parent)));
    }
}
