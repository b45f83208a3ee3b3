package app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppConfig;
import server.ApiServer;

/**
 * The README's start command: starts the server replacement, points AppConfig.baseUrl at it, opens
 * the app's launcher activity under Robolectric, through the manifest's Application class, and
 * prints which screen opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // the app's server replacement first, on a free port of this machine, and the app pointed at it
        ApiServer server = ApiServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        System.out.println("Server " + AppConfig.baseUrl);
        Activity splash = Robolectric.buildActivity(launcherClass(), new Intent(Intent.ACTION_MAIN)).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName());
        Intent next = AppRun.nextStarted(splash);
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened " + opened.getClass().getSimpleName());
        server.stop();
    }

    /** The activity that the manifest names as MAIN / LAUNCHER. */
    public static Class<? extends Activity> launcherClass() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        ComponentName name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        return Class.forName(name.getClassName()).asSubclass(Activity.class);
    }
}
