// Stand-in for the blankj utilcode ToastUtils: a short Toast on the main thread (the context is xUtils' x.app()).
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.xutils.x;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(x.app(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(x.app(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
