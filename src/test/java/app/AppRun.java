package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.LoginPhoneActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.common.ActivityStack;
import app.common.AppConfig;
import app.global.SessionStore;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app against the server replacement on this machine, as the app joins
 * itself (its own screens, HttpRequest and the server).
 */
public class AppRun {

    public static ApiServer server;

    /** Starts the server once, points the app at it, and clears what a previous test left. */
    public static void reset() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        AppConfig.baseUrl = "http://127.0.0.1:" + server.port();
        ActivityStack.getInstance().activities.clear();
        SessionStore.currentUser = null;
        try {   // x.Ext.init keeps the first test's Application: point xUtils (and SPUtils, ToastUtils) at this test's
            java.lang.reflect.Field app = org.xutils.x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        idleUntil("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start the given one, and opens it. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps the view with that id (see tap). */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        tap(view);
    }

    private static long lastTap;

    /** A tap, a user's time after the last one: xUtils drops an @Event click within 300 ms of the previous. */
    public static void tap(View view) {
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** Signs in through LoginPhoneActivity with the SMS code from the server's outbox; returns the stored auth. */
    public static String smsLogin(String phone) {
        SessionStore.currentUser = null;                   // signing in again (as another user) waits for the new one
        LoginPhoneActivity login = start(LoginPhoneActivity.class, null).get();
        login.phoneInput.setText(phone);
        click(login, R.id.btn_get_code);
        // the countdown starts when the code is sent (the outbox may still hold an earlier code of this phone)
        idleUntil("the sms code", () -> login.counting);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        click(login, R.id.btn_bind);
        idleUntil("the login", () -> SessionStore.currentUser != null);
        // the code button's countdown ticks on a Timer thread for a minute: its ticks would land in later tests
        login.countdownTimer.cancel();
        return com.blankj.utilcode.util.SPUtils.getInstance().getString("auth");
    }

    /** A finger drag over the view from y0 to y1, in steps. */
    public static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
    }
}
