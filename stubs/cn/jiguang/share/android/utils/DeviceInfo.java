// Stand-in for the JiGuang share SDK's device info: the running app's name (the context is xUtils' x.app()).
package cn.jiguang.share.android.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import org.xutils.x;

public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The app's label, as the launcher shows it. */
    public String getAppname() {
        Application app = x.app();
        PackageManager pm = app.getPackageManager();
        return String.valueOf(pm.getApplicationLabel(app.getApplicationInfo()));
    }
}
