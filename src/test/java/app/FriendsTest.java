/*
 * Drives the friends screens end to end under Robolectric against the server that AppRun runs.
 * Each test signs users in by SMS, has one user ask another through AddFansMessageActivity, then
 * signs in as the target to agree, refuse, search or change settings. Every sign-in replaces the
 * stored session, so the order of the login calls decides who acts. Because requests answer
 * asynchronously, the helpers wait with AppRun.idleUntil on what the screens show: adapter item
 * counts, row labels, loading dialogs and toasts. The last test calls the three adapters directly
 * to check how they reuse rows.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.AddFansMessageActivity;
import com.hi99520.jiaoyou.android.activity.MyFansActivity;
import com.hi99520.jiaoyou.android.activity.NewFansActivity;
import com.hi99520.jiaoyou.android.activity.NewFansMessageActivity;
import com.hi99520.jiaoyou.android.activity.NickNameSettingActivity;
import com.hi99520.jiaoyou.android.activity.SearchActivity;
import com.hi99520.jiaoyou.android.activity.UserPageActivity;
import com.hi99520.jiaoyou.android.activity.UserSettingActivity;
import com.hi99520.jiaoyou.android.bean.FansBean;
import com.hi99520.jiaoyou.android.bean.NewFansBean;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.base.BaseListActivity;
import app.fans.adapter.FansAdapter;
import app.fans.adapter.NewFansAdapter;
import app.fans.adapter.SearchFansAdapter;
import app.global.SessionStore;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, friend requests, search and settings between users made through the app's own login. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Static counter for phone(). setUp leaves it alone, so it keeps rising across the tests of
     * one run and each call gives a number not used before in that run.
     */
    private static int seq;

    @Before
    public void setUp() {
        // Runs before every test. The helpers below expect no screen or session left over from an
        // earlier test.
        AppRun.reset();
    }

    // ------------------------------------------------------------------ helpers

    private static String phone() {
        // "1995" plus seq zero-padded to seven digits: the third call gives "19950000003", eleven
        // digits. Past 9,999,999 the number only grows longer.
        return String.format("1995%07d", ++seq);
    }

    /** Signs in (again) through the app's own SMS login; the stored auth becomes this user's. */
    private static UserBean login(String phone) {
        AppRun.smsLogin(phone);
        // The SMS login queues a start of MainActivity. Dropping it means a later nextStarted or
        // getNextStartedActivity sees only the screens the test itself opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the login's MainActivity
        // The caller gets whatever UserBean the login left in the session, so its uid and nickname
        // belong to this phone's account.
        return SessionStore.currentUser;
    }

    private static Intent withUid(Class<?> cls, String uid) {
        // The component is set by package string and class name. The target screens read the "uid"
        // extra to learn whom they concern.
        return new Intent().setClassName("com.hi99520.jiaoyou.android", cls.getName()).putExtra("uid", uid);
    }

    /** The signed-in user asks the target to be friends, through AddFansMessageActivity. */
    private static void ask(UserBean target, String text) {
        AddFansMessageActivity add = AppRun.start(AddFansMessageActivity.class, withUid(AddFansMessageActivity.class, target.uid)).get();
        add.messageInput.setText(text);
        AppRun.click(add, R.id.btn_pass);
        // The add screen finishes only once the request is accepted;
        // answersOtherThan200LeaveTheScreensOpen shows it stays open on a refusal. Waiting for
        // isFinishing therefore means the request reached the server.
        AppRun.idleUntil("the request sent", add::isFinishing);
    }

    /** The signed-in user agrees, by its "同意" button, to the item among n requests, and waits for "已通过". */
    private static void agree(int n, int item) {
        ActivityController<NewFansActivity> c = AppRun.start(NewFansActivity.class, null);
        NewFansActivity screen = c.get();
        // Rows can only be found once the list holds all n requests; row() indexes by adapter
        // position.
        waitItems(screen, n);
        row(screen.listView, item).findViewById(R.id.tv_status).performClick();
        // Agreeing reloads the list. Checking the size as well as the label avoids reading a row
        // while the list is only partly refilled.
        AppRun.idleUntil("agreed", () -> screen.adapter.items.size() == n
                && "已通过".equals(text(row(screen.listView, item), R.id.tv_status)));
        // Destroys the list screen so it does not stay alive under the screens the test opens
        // next.
        c.destroy();
    }

    /** Runs the action and waits until the loading indicator that its request shows has come and gone. */
    private static void answered(Runnable action) {
        // Dialogs shown before the action are counted, so the one at index n is the first shown
        // after it: with three earlier dialogs, the wait is for the fourth to appear and then
        // close.
        int n = ShadowDialog.getShownDialogs().size();
        action.run();
        // This assumes the first dialog the action shows is the request's loading indicator. Its
        // dismissal marks the answer as handled.
        AppRun.idleUntil("the answer", () -> ShadowDialog.getShownDialogs().size() > n
                && !ShadowDialog.getShownDialogs().get(n).isShowing());
    }

    /** Resumes the settings (each resume reloads the user) until the reloaded haoyou_check is the value. */
    private static void reloadUntil(ActivityController<UserSettingActivity> c, String check) {
        // One-element array so the lambda can update the last user it saw. A reload is detected by
        // a new UserBean object in SessionStore.currentUser, not by changed field values.
        UserBean[] seen = {null};
        AppRun.idleUntil("haoyou_check " + check, () -> {
            UserBean now = SessionStore.currentUser;
            // Same object as at the last poll: the resume's reload has not replaced the user yet,
            // so keep idling.
            if (now == seen[0]) return false;                                 // the reload is still out
            // The seen[0] check means the user present at the first poll is never accepted. At
            // least one reload issued here must bring back the wanted value.
            if (seen[0] != null && check.equals(now.haoyou_check)) return true;
            seen[0] = now;
            // Each pass records the current user and resumes again. A reload that still carries
            // the old value just triggers another round.
            c.pause().resume();
            return false;
        });
    }

    /** A press of the keyboard's enter (search) key. */
    private static void enter(View view) {
        // A DOWN then an UP event, like a real key press, so a listener acting on either one
        // fires.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Lays the list out and returns the row view of the adapter's item. */
    private static View row(ListView list, int item) {
        // A detached ListView creates no child views until measured and laid out. The exact
        // 1080×4000 size leaves room for every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Child index = adapter item + header count − first visible position. With one header and
        // nothing scrolled, item 1 is child 2.
        return list.getChildAt(item + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int item) {
        // Item-click positions include the header views. The row id passed is the same number.
        int position = item + list.getHeaderViewsCount();
        list.performItemClick(row(list, item), position, position);
    }

    private static void longPress(ListView list, int item) {
        int position = item + list.getHeaderViewsCount();
        // Calls the long-click listener directly, with the position counted the same way as in
        // tap, and ignores its return value.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, item), position, position);
    }

    private static void waitItems(BaseListActivity screen, int n) {
        AppRun.idleUntil(n + " items", () -> screen.adapter.items.size() == n);
    }

    private static void toast(String text) {
        // Compares the latest toast's text on each idle pass until the expected message has been
        // shown.
        AppRun.idleUntil("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }


    private static void assertStarted(Activity from, Class<?> cls, String key, String value) {
        // AppRun.nextStarted takes the screen the activity started. A null key skips the extra
        // check and tests the class only.
        Intent next = AppRun.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        if (key != null) assertEquals(value, next.getStringExtra(key));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void friendsListShowsBadgeOpensPagesAndDeletesOnLongPress() {
        // Three fresh numbers: B and C each ask A, then A agrees to only one request, leaving the
        // other pending.
        String pa = phone(), pb = phone(), pc = phone();
        UserBean a = login(pa), b = login(pb);
        ask(a, "我是B");
        login(pc);
        ask(a, "我是C");
        login(pa);
        // The list is newest first, so C's request is item 0 and B's, sent earlier, is item 1.
        agree(2, 1);                                                          // B's

        ActivityController<MyFansActivity> c = AppRun.start(MyFansActivity.class, null);
        MyFansActivity fans = c.get();
        waitItems(fans, 1);
        // Only the agreed friend is listed. C's open request adds no row.
        assertEquals(b.nickname, text(row(fans.listView, 0), R.id.tv_fans_name));
        assertEquals(View.VISIBLE, fans.newFansCountView.getVisibility());
        // The header badge counts requests still waiting, here C's.
        assertEquals("1", fans.newFansCountView.getText().toString());          // C still waits
        assertEquals(View.GONE, fans.findViewById(R.id.view_no_data).getVisibility());

        tap(fans.listView, 0);
        assertStarted(fans, UserPageActivity.class, "uid", b.uid);
        // Position 0 is the header. Clicking it and long-pressing it must start nothing and must
        // not claim the long press.
        fans.listView.performItemClick(fans.headerView, 0, 0);               // the header is no friend
        assertFalse(fans.listView.getOnItemLongClickListener().onItemLongClick(fans.listView, fans.headerView, 0, 0));
        assertNull(shadowOf(fans).getNextStartedActivity());
        // Two search buttons, one in the title bar and one in the header, both open
        // SearchActivity.
        AppRun.click(fans, R.id.btn_search);                                  // the title bar's
        assertStarted(fans, SearchActivity.class, null, null);
        fans.headerView.findViewById(R.id.btn_search).performClick();
        assertStarted(fans, SearchActivity.class, null, null);
        fans.headerView.findViewById(R.id.btn_new_fans).performClick();
        assertStarted(fans, NewFansActivity.class, null, null);

        // A long press asks before deleting. Cancelling closes the dialog, and a pause/resume
        // reload must still show the friend.
        longPress(fans.listView, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ask.isShowing());
        c.pause().resume();
        waitItems(fans, 1);                                                     // nothing deleted

        longPress(fans.listView, 0);
        ask = ShadowDialog.getLatestDialog();
        // Deleting empties the list, so the screen switches to its no-data view with the
        // empty-list text.
        ask.findViewById(R.id.btn_delete).performClick();
        assertFalse(ask.isShowing());
        AppRun.idleUntil("the empty text", () -> fans.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, fans.adapter.items.size());
        assertEquals("未添加任何人，快去添加吧", ((TextView) fans.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void newFriendsAgreeByButtonAndTapsOpenTheRequestOrThePage() {
        String pa = phone(), pb = phone(), pc = phone();
        UserBean a = login(pa), b = login(pb);
        ask(a, "你好，我是B");
        UserBean cu = login(pc);
        ask(a, "你好，我是C，我们在同一个篮球队打球呢");
        login(pa);
        ActivityController<NewFansActivity> c = AppRun.start(NewFansActivity.class, null);
        NewFansActivity screen = c.get();
        waitItems(screen, 2);
        // C asked after B, so C's request is row 0 and B's is row 1.
        View rowC = row(screen.listView, 0), rowB = row(screen.listView, 1);   // newest first
        assertEquals(cu.nickname, text(rowC, R.id.tv_fans_name));
        // The desc shows the message's first 15 characters, up to "篮球", followed by "...".
        assertEquals("你好，我是C，我们在同一个篮球...", text(rowC, R.id.tv_fans_desc));   // cut at 15
        assertEquals("同意", text(rowC, R.id.tv_status));
        assertEquals("同意", text(rowB, R.id.tv_status));

        // Agreeing changes only B's row. C's row keeps its button label.
        rowB.findViewById(R.id.tv_status).performClick();
        AppRun.idleUntil("the reloaded list", () -> screen.adapter.items.size() == 2
                && "已通过".equals(text(row(screen.listView, 1), R.id.tv_status)));
        assertEquals("同意", text(row(screen.listView, 0), R.id.tv_status));

        // A still-pending request opens the request screen with an id extra. An agreed one opens
        // the asker's user page instead.
        tap(screen.listView, 0);
        Intent open = AppRun.nextStarted(screen);
        assertEquals(NewFansMessageActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("id") != null);
        tap(screen.listView, 1);
        assertStarted(screen, UserPageActivity.class, "uid", b.uid);
        // The header is at position 0 and matches no request.
        screen.listView.performItemClick(screen.headerView, 0, 0);           // the header is no request
        assertNull(shadowOf(screen).getNextStartedActivity());
        c.destroy();
    }

    @Test
    public void requestScreenShowsTheRequestAndAcceptsOrRefusesThroughTheAlert() {
        String pa = phone(), pb = phone(), pc = phone();
        UserBean a = login(pa), b = login(pb);
        ask(a, "我们一起打球吧");
        login(pc);
        ask(a, "C想认识你");
        login(pa);
        ActivityController<NewFansActivity> c = AppRun.start(NewFansActivity.class, null);
        NewFansActivity list = c.get();
        waitItems(list, 2);

        // Item 1 is B's request. The request screen loads it asynchronously, so the fields are
        // read only once fansMessage is set.
        tap(list.listView, 1);
        NewFansMessageActivity request = AppRun.open(list, NewFansMessageActivity.class);
        AppRun.idleUntil("the request", () -> request.fansMessage != null);
        assertEquals(b.nickname, request.nameView.getText().toString());
        assertEquals(pb, request.phoneView.getText().toString());
        assertEquals("我们一起打球吧", request.messageView.getText().toString());

        // Submit opens an alert. Tapping its backdrop only closes the alert; the request screen
        // stays open.
        AppRun.click(request, R.id.btn_submit);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.bg_alert).performClick();                    // the backdrop
        assertFalse(alert.isShowing());
        assertFalse(request.isFinishing());

        AppRun.click(request, R.id.btn_submit);
        // Agreeing in the alert closes the request screen once the server accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tongyi).performClick();
        AppRun.idleUntil("accepted and closed", request::isFinishing);

        tap(list.listView, 0);
        NewFansMessageActivity refuse = AppRun.open(list, NewFansMessageActivity.class);
        AppRun.click(refuse, R.id.btn_submit);
        // The refuse button closes the screen the same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jujue).performClick();
        AppRun.idleUntil("refused and closed", refuse::isFinishing);

        // A resume reloads the list. Each row then shows its own outcome: C's (row 0) refused, B's
        // (row 1) agreed.
        c.pause().resume();
        AppRun.idleUntil("both handled", () -> list.adapter.items.size() == 2
                && "已拒绝".equals(text(row(list.listView, 0), R.id.tv_status))
                && "已通过".equals(text(row(list.listView, 1), R.id.tv_status)));
        // Tapping a refused request starts no screen at all.
        tap(list.listView, 0);                                                // a refused one opens nothing
        assertNull(shadowOf(list).getNextStartedActivity());
        c.destroy();
    }

    @Test
    public void searchFindsByPhoneAndOpensAddOrPageAndPullLoadsRequests() {
        String pa = phone(), pb = phone();
        UserBean a = login(pa), b = login(pb);
        ask(a, "hi");
        login(pa);
        SearchActivity search = AppRun.start(SearchActivity.class, null).get();

        // An enter press with an empty field only shows a toast; no search is sent.
        enter(search.searchInput);
        toast("手机号不能为空");

        search.searchInput.setText(pb);
        // The soft keyboard's search action sends the search. answered() waits for its loading
        // dialog to close before the result is read.
        answered(() -> search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH));   // the soft keyboard's search
        assertEquals(1, search.adapter.items.size());
        search.listView.performItemClick(search.headerView, 0, 0);           // the header is no user
        assertNull(shadowOf(search).getNextStartedActivity());
        View found = row(search.listView, 0);
        assertEquals(b.nickname, text(found, R.id.tv_fans_name));
        assertEquals("添加", text(found, R.id.tv_status));
        // The status button of a found user opens the add screen for that user; tapping the row
        // opens the user's page.
        found.findViewById(R.id.tv_status).performClick();
        assertStarted(search, AddFansMessageActivity.class, "uid", b.uid);
        tap(search.listView, 0);
        assertStarted(search, UserPageActivity.class, "uid", b.uid);

        // A pull-down drag reloads the list with the signed-in user's requests, so it shows B, who
        // asked A.
        AppRun.drag(search.refreshLayout, 100, 500);                                 // pull down: the requests
        AppRun.idleUntil("the requests", () -> search.adapter.items.size() == 1
                && b.nickname.equals(text(row(search.listView, 0), R.id.tv_fans_name)));
        tap(search.listView, 0);
        assertStarted(search, UserPageActivity.class, "uid", b.uid);
    }

    @Test
    public void addFriendPrefillsTheGreetingAndTheOtherSeesTheRequest() {
        String pa = phone(), pb = phone();
        UserBean a = login(pa), b = login(pb);
        login(pa);
        AddFansMessageActivity add = AppRun.start(AddFansMessageActivity.class, withUid(AddFansMessageActivity.class, b.uid)).get();
        // The greeting is prefilled with the signed-in user's nickname.
        assertEquals("你好，我是" + a.nickname, add.messageInput.getText().toString());

        // An empty greeting shows a toast and keeps the screen open.
        add.messageInput.setText("");
        AppRun.click(add, R.id.btn_pass);
        toast("验证信息不能为空");
        assertFalse(add.isFinishing());

        add.messageInput.setText("你好，我是" + a.nickname);
        AppRun.click(add, R.id.btn_pass);
        AppRun.idleUntil("sent and closed", add::isFinishing);

        login(pb);
        ActivityController<NewFansActivity> c = AppRun.start(NewFansActivity.class, null);
        // B sees exactly one request, from A, with A's greeting as its desc and the agree label.
        waitItems(c.get(), 1);                                                // one request only
        View row = row(c.get().listView, 0);
        assertEquals(a.nickname, text(row, R.id.tv_fans_name));
        assertEquals("你好，我是" + a.nickname, text(row, R.id.tv_fans_desc));
        assertEquals("同意", text(row, R.id.tv_status));
        c.destroy();
    }

    @Test
    public void settingsSwitchFollowsHaoyouCheckAndNicknameReloadsOnResume() {
        String pa = phone();
        UserBean a = login(pa);
        ActivityController<UserSettingActivity> c = AppRun.start(UserSettingActivity.class, null);
        UserSettingActivity settings = c.get();
        AppRun.idleUntil("the nickname", () -> a.nickname.equals(settings.nicknameView.getText().toString()));
        // The switch starts checked, which follows a new account's haoyou_check of "1".
        assertTrue(settings.switchFans.mChecked);                              // the server's default "1"

        // Clicking flips the switch at once. reloadUntil then confirms the server stored "0", and
        // a newly started settings screen agrees.
        settings.switchFans.performClick();
        assertFalse(settings.switchFans.mChecked);
        reloadUntil(c, "0");
        assertFalse(AppRun.start(UserSettingActivity.class, null).get().switchFans.mChecked);
        // Switching back is sent again, and the reload must bring back "1".
        settings.switchFans.performClick();                                   // each change is sent
        reloadUntil(c, "1");

        AppRun.click(settings, R.id.rl_nichname);
        NickNameSettingActivity nick = AppRun.open(settings, NickNameSettingActivity.class);
        // pa.substring(7) is the last four digits of the eleven-digit phone, so "19950000012"
        // gives "新名字0012", a nickname that differs per run.
        nick.nickInput.setText("新名字" + pa.substring(7));
        AppRun.click(nick, R.id.btn_right);
        AppRun.idleUntil("the nickname sent", nick::isFinishing);
        // A resume reloads the user and shows the nickname the nickname screen sent.
        c.pause().resume();
        AppRun.idleUntil("the new nickname", () -> ("新名字" + pa.substring(7)).equals(settings.nicknameView.getText().toString()));

        // With no user loaded, the settings screen still opens and does not finish.
        SessionStore.currentUser = null;                                      // the user not loaded yet
        assertFalse(AppRun.start(UserSettingActivity.class, null).get().isFinishing());
    }

    @Test
    public void nicknameScreenPrefillsColoursItsButtonAndSends() {
        String pa = phone();
        UserBean a = login(pa);
        NickNameSettingActivity nick = AppRun.start(NickNameSettingActivity.class, null).get();
        assertEquals(a.nickname, nick.nickInput.getText().toString());
        // Text colours of the confirm button: white when it can send, the gray resource when it
        // cannot.
        int white = nick.getResources().getColor(R.color.white), gray = nick.getResources().getColor(R.color.defalut_black3);

        // White only for non-blank text that differs from the current nickname. Whitespace only,
        // or the unchanged name, gives gray.
        nick.nickInput.setText(a.nickname + "x");
        assertEquals(white, nick.confirmButton.getCurrentTextColor());
        nick.nickInput.setText("   ");
        assertEquals(gray, nick.confirmButton.getCurrentTextColor());
        nick.nickInput.setText("阿呆");
        assertEquals(white, nick.confirmButton.getCurrentTextColor());
        nick.nickInput.setText(a.nickname);
        assertEquals(gray, nick.confirmButton.getCurrentTextColor());

        // Empty text shows a toast and keeps the screen open.
        nick.nickInput.setText("");
        AppRun.click(nick, R.id.btn_right);
        toast("昵称不能为空");
        assertFalse(nick.isFinishing());

        nick.nickInput.setText("阿呆");
        AppRun.click(nick, R.id.btn_right);
        AppRun.idleUntil("sent and closed", nick::isFinishing);
        // A fresh login reads the user from the server, so the new nickname must come back from
        // there.
        assertEquals("阿呆", login(pa).nickname);                               // the server holds it
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void theAskerSeesTheOtherSideTooWithNoBadgeAtZero() {
        String pa = phone(), pb = phone();
        UserBean a = login(pa);
        login(pb);
        // Here B asks A. After A agrees, B's own friend list must show A too.
        ask(a, "hi");                                                         // B asks: B is uid, A target_uid
        login(pa);
        agree(1, 0);
        login(pb);
        MyFansActivity fans = AppRun.start(MyFansActivity.class, null).get();
        waitItems(fans, 1);
        assertEquals(a.nickname, text(row(fans.listView, 0), R.id.tv_fans_name));
        // B has no open requests, so the badge is hidden rather than showing "0".
        assertEquals(View.GONE, fans.newFansCountView.getVisibility());       // shenqing_total "0"
        tap(fans.listView, 0);
        assertStarted(fans, UserPageActivity.class, "uid", a.uid);
    }

    @Test
    public void answersOtherThan200LeaveTheScreensOpen() {
        String pa = phone(), pb = phone();
        UserBean a = login(pa), b = login(pb);
        ask(a, "hi");
        login(pa);
        ActivityController<NewFansActivity> c = AppRun.start(NewFansActivity.class, null);
        NewFansActivity list = c.get();
        waitItems(list, 1);
        tap(list.listView, 0);
        NewFansMessageActivity request = AppRun.open(list, NewFansMessageActivity.class);
        // The same request is agreed in the list while its request screen is still open.
        row(list.listView, 0).findViewById(R.id.tv_status).performClick();     // handled in the list meanwhile
        AppRun.idleUntil("agreed", () -> list.adapter.items.size() == 1
                && "已通过".equals(text(row(list.listView, 0), R.id.tv_status)));
        AppRun.click(request, R.id.btn_submit);
        Dialog alert = ShadowDialog.getLatestDialog();
        // Agreeing again from the request screen is refused by the server. The screen waits for
        // the answer and stays open.
        answered(() -> alert.findViewById(R.id.btn_tongyi).performClick());     // "该申请已处理"
        assertFalse(request.isFinishing());
        c.destroy();

        AddFansMessageActivity add = AppRun.start(AddFansMessageActivity.class, withUid(AddFansMessageActivity.class, b.uid)).get();
        // B is already A's friend, so a second add request is refused and the add screen stays
        // open.
        answered(() -> AppRun.click(add, R.id.btn_pass));                      // already friends
        assertFalse(add.isFinishing());

        NickNameSettingActivity nick = AppRun.start(NickNameSettingActivity.class, null).get();
        // Whitespace passes the screen's own empty check; the server refuses it, so the screen
        // stays open.
        nick.nickInput.setText("   ");                                        // passes the screen, not the server
        answered(() -> AppRun.click(nick, R.id.btn_right));
        assertFalse(nick.isFinishing());

        SearchActivity search = AppRun.start(SearchActivity.class, null).get();
        // This number matches no account: test phones here start with 1995 and those in LoginTest
        // with 1770.
        search.searchInput.setText("19900000000");                            // nobody's
        answered(() -> enter(search.searchInput));
        assertEquals(0, search.adapter.items.size());
    }

    // ------------------------------------------------------------------ the rules they rest on

    @Test
    public void aRowRecycledForAnotherItemShowsOnlyThatItem() {
        // A started screen serves only as the Context and parent for the adapters.
        Activity host = AppRun.start(SearchActivity.class, null).get();
        ListView parent = new ListView(host);
        NewFansBean asked = new NewFansBean(), passed = new NewFansBean();
        asked.user_info = new UserBean();
        asked.user_info.nickname = "Ann";
        asked.yanzheng_txt = "hello";
        // Status "100" is a pending request, which gets an agree listener. "200" is an agreed one,
        // which gets none.
        asked.status = "100";
        passed.user_info = new UserBean();
        passed.status = "200";
        NewFansAdapter requests = new NewFansAdapter(host);
        requests.addAll(Arrays.asList(asked, passed));
        View row = requests.getView(0, null, parent);
        assertTrue(row.findViewById(R.id.tv_status).hasOnClickListeners());
        // Row 0's view is reused for item 1. Every field item 1 lacks must be cleared, and the
        // listener removed.
        requests.getView(1, row, parent);
        assertEquals("", text(row, R.id.tv_fans_name));
        assertEquals("", text(row, R.id.tv_fans_desc));
        assertFalse(row.findViewById(R.id.tv_status).hasOnClickListeners());   // no agreeing to Ann's request

        FansBean named = new FansBean();
        named.user_nickname = "Bo";
        FansAdapter fans = new FansAdapter(host);
        fans.addAll(Arrays.asList(named, new FansBean()));
        // The same reuse check for the friends and search adapters: a second bean with no name
        // must not show "Bo" or "Cy".
        assertEquals("", text(fans.getView(1, fans.getView(0, null, parent), parent), R.id.tv_fans_name));

        UserBean user = new UserBean();
        user.nickname = "Cy";
        SearchFansAdapter found = new SearchFansAdapter(host);
        found.addAll(Arrays.asList(user, new UserBean()));
        assertEquals("", text(found.getView(1, found.getView(0, null, parent), parent), R.id.tv_fans_name));
    }
}
