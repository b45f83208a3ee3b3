package app.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen, transparent dialog whose whole content is the given layout (the layout draws its
 * own backdrop and box). The content is set at construction, so findViewById works before
 * showAlert.
 */
public class BaseAlertDialog extends Dialog {

    public BaseAlertDialog(Context context, int layoutRes) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(layoutRes);
    }

    public void showAlert() {
        show();
    }
}
