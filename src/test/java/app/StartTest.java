/*
 * Runs the start-up path under Robolectric: the launcher activity is built and set up, its next
 * started intent must name LoginActivity, and that same intent then builds LoginActivity, whose
 * two login buttons, bottom text and other-phone button are checked.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.LoginActivity;
import com.hi99520.jiaoyou.android.activity.SpashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.global.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutSessionOpensLoginWithItsViewsBound() throws Exception {
        assertEquals(SpashActivity.class, AppLauncher.launcherClass());
        Activity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();
        assertTrue(splash.getApplication() instanceof App);
        // getNextStartedActivity gives null when nothing was started, so the next line would throw
        // a NullPointerException rather than fail an assertion.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Building from next hands the splash's own intent, as it was started, to the login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.phoneLoginBtn);
        assertNotNull(login.wechatLoginBtn);
        assertTrue(login.bottomText.getText().toString().contains("用户协议"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_other_phone).getVisibility());
    }
}
