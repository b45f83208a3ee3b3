/*
 * Binds BaseAlertDialog to the validate_alert_view layout and adds no logic of its own.
 */
package app.dialog;

import android.content.Context;

import app.common.widget.dialog.BaseAlertDialog;

import com.hi99520.jiaoyou.android.R;

public class ValidateAlert extends BaseAlertDialog{

    public ValidateAlert(Context context) {
        super(context, R.layout.validate_alert_view);
    }

}
