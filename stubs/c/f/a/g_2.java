// Stand-in for the loading indicator library: a dialog holding a spinning ProgressBar over an activity.
package c.f.a;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

public class g_2 {

    private final Activity activity;
    private final Dialog dialog;

    private g_2(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminate(true);
        dialog.setContentView(spinner);
        dialog.setCanceledOnTouchOutside(false);
    }

    /** Creates an indicator over the activity, not yet shown. */
    public static g_2 i(Activity activity) {
        return new g_2(activity);
    }

    /** Shows the indicator (unless its activity is going away); returns this. */
    public g_2 E() {
        if (!activity.isFinishing() && !activity.isDestroyed() && !dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /** Whether the indicator is showing. */
    public boolean l() {
        return dialog.isShowing();
    }

    /** Dismisses the indicator. */
    public void k() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException windowAlreadyGone) {
                // The activity's window went away first: nothing is left to dismiss.
            }
        }
    }
}
