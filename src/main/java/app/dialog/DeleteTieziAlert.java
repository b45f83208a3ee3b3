/*
 * Binds BaseAlertDialog to the view_delete_tiezi_alert_view layout and adds no logic of its own.
 */
package app.dialog;

import android.content.Context;

import app.common.widget.dialog.BaseAlertDialog;

import com.hi99520.jiaoyou.android.R;

public class DeleteTieziAlert extends BaseAlertDialog{

    public DeleteTieziAlert(Context context) {
        super(context, R.layout.view_delete_tiezi_alert_view);
    }

}
