// Stand-in for the runtime-permission library's entry point: a_2.b(context).c(request, callback) checks the permissions and asks the system for the missing ones.
package c.i.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /** The request code under which missing permissions are asked for. */
    private static final int REQUEST_CODE = 0x5e;

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 b(Context context) {
        return new a_2(context);
    }

    /**
     * Calls callback.a() when the context holds every permission of the request. Otherwise the
     * missing ones are asked for (when the context is an activity, which shows the system's
     * prompt) and reported as refused through callback.b: this call does not wait for the answer.
     */
    public void c(d_2 request, b_2 callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : request.permissions()) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.a();
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        callback.b(missing);
    }
}
