/*
 * Shows a small popup with a delete button for one comment; pressing it sends a delete request for
 * that comment and closes the popup whether the request fails or succeeds. On a 200 status, the
 * server's refreshed comment list and the deleted comment are posted together as a
 * PinglunDeleteEvent on the default EventBus, so screens update from that event. showNearView
 * places the popup beside an anchor view.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.common.util.DensityUtil;
import app.event.PinglunDeleteEvent;

import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.PinglunBean;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class DeleteCommentPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Comment to delete; its nid and comment_id go into the request, and a null value makes the
     * delete button do nothing.
     */
    public PinglunBean comment;

    public Context context;
    public TextView contentView;
    public DeleteCommentPopup(Context context, PinglunBean comment) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_delete_pinglun, null);
        setContentView(view);

        this.context = context;
        this.comment = comment;

        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDelete();
            }
        });


        // The size comes from DensityUtil.dpToPx of 45 by 170; showNearView's vertical offset
        // reuses the same 45 value.
        setHeight(DensityUtil.dpToPx(context, 45));
        setWidth(DensityUtil.dpToPx(context, 170));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //执行在setContentView之后
    }

    private void requestDelete() {
        if (comment == null) {
            return;
        }

        HttpRequest req = HttpRequest.create();
        req.setUrl("/api.php?mod=index&extra=delete_pinglun");
        req.addParam("nid", comment.nid);
        req.addParam("comment_id", comment.comment_id);
        // Asks the response parser to read the "pinglun_list" key as a list of PinglunBean, which
        // onSuccess reads back from res.extras.
        req.parseList("pinglun_list", PinglunBean.class);
        req.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String msg) {
                dismiss();
            }

            @Override
            public void onSuccess(ApiResponse res) {
                dismiss();
                // Any other status only closes the popup, with no event posted.
                if (res.status == 200) {
                    List<PinglunBean> list = (List<PinglunBean>)res.extras.get("pinglun_list");
                    EventBus.getDefault().post(new PinglunDeleteEvent(comment, list));
                }
            }
        });
        req.send();
    }

    public void showNearView(View v) {
        if (v == null) {
            return;
        }

        int[] location = new int[2];
        //获取控件在屏幕的位置，返回数组分别为x,y坐标
        v.getLocationOnScreen(location);
        // x sits dpToPx(30) right of the anchor's left edge; y adds half of anchor height plus
        // dpToPx(45). For example, top 300, height 60 and dpToPx(45) of 90 give y = 300 + 75 =
        // 375.
        int x = location[0] + DensityUtil.dpToPx(context,30);
        int y = location[1] + (v.getHeight() + DensityUtil.dpToPx(context,45)) / 2;
        this.showAtLocation(v, Gravity.NO_GRAVITY, x, y);

        Log.e("location", x + " -------------------" + y);
    }


    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.btn_delete:
                break;
            default:
                break;
        }
    }
}
