/*
 * Shows a popup with comment and like buttons for one post. The like button's label is chosen once
 * from is_dianzan at construction, and a click picks the like or cancel request by comparing that
 * label. Either request closes the popup on any outcome. On a 200 status it sets is_dianzan on the
 * given TieZiBean, replaces its dianzai_list with the parsed DianzanResBean and posts an
 * UpdateEvent, so other views redraw from the changed post. The comment button instead closes the
 * popup and posts a PinglunEvent carrying the post.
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
import app.event.PinglunEvent;
import app.event.UpdateEvent;

import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.DianzanResBean;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import org.greenrobot.eventbus.EventBus;

public class LikePopup extends PopupWindow implements View.OnClickListener {

    /**
     * The post the popup acts on; the like requests write its fields in place, so the caller's
     * object holds the new state.
     */
    public TieZiBean tiezi;
    public int position;
    public int mode;
    public int state;

    public Context context;
    public TextView commentButton;
    public TextView likeButton;

    public LikePopup(Context context, int resource, TieZiBean tiezi) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_like, null);
        setContentView(view);

        this.context = context;
        this.tiezi = tiezi;

        // is_dianzan == 1 gives the "取消" label and any other value gives "赞"; the click handler
        // below depends on these exact strings.
        likeButton = (TextView) view.findViewById(R.id.btn_zan);
        if(tiezi.is_dianzan == 1){
            likeButton.setText("取消");
        }else {
            likeButton.setText("赞");
        }
        view.findViewById(R.id.btn_pinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new PinglunEvent(tiezi));
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact text "赞" sends a like; any other label, including "取消", sends a
                // cancel.
                if(likeButton.getText().equals("赞")){
                    requestLike();
                }else {
                    requestCancelLike();
                }
            }
        });

        setHeight(DensityUtil.dpToPx(context, 45));
        setWidth(DensityUtil.dpToPx(context, 170));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //执行在setContentView之后

        initWith(resource);
    }

    public LikePopup initWith(int resource) {
        return this;
    }

    private void requestCancelLike() {
        if (tiezi == null) {
            return;
        }

        HttpRequest req = HttpRequest.create();
        req.setUrl("/api.php?mod=index&extra=cancel_dianzan");
        req.addParam("nid", tiezi.nid);
        // The "dianzan_list" key is parsed as a single DianzanResBean and read back from
        // res.extras on success.
        req.parseObject("dianzan_list",DianzanResBean.class);
        req.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String msg) {
                dismiss();
            }

            @Override
            public void onSuccess(ApiResponse res) {
                dismiss();
                if (res.status == 200) {
                    // Local state changes only after the server answers 200; then UpdateEvent
                    // tells listeners to redraw.
                    tiezi.is_dianzan = 0;
                    tiezi.dianzai_list = (DianzanResBean)res.extras.get("dianzan_list");
                    EventBus.getDefault().post(new UpdateEvent());
                }
            }
        });
        req.send();
    }

    private void requestLike() {
        if (tiezi == null) {
            return;
        }

        HttpRequest req = HttpRequest.create();
        req.setUrl("/api.php?mod=index&extra=dianzan");
        req.addParam("nid", tiezi.nid);
        // Same parsing key and type as the cancel request, so both paths store the same kind of
        // object in dianzai_list.
        req.parseObject("dianzan_list",DianzanResBean.class);
        req.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String msg) {
                dismiss();
            }

            @Override
            public void onSuccess(ApiResponse res) {
                dismiss();
                if (res.status == 200) {
                    tiezi.is_dianzan = 1;
                    tiezi.dianzai_list = (DianzanResBean)res.extras.get("dianzan_list");
                    EventBus.getDefault().post(new UpdateEvent());
                }
            }
        });
        req.send();
    }

    /**
     * Stores a position for the caller and returns this so the call can be chained before
     * showNearView.
     */
    public LikePopup setPosition(int p) {
        this.position = p;
        return this;
    }

    public void showNearView(View v) {
        if (v == null) {
            return;
        }

        int[] location = new int[2];
        //获取控件在屏幕的位置，返回数组分别为x,y坐标
        v.getLocationOnScreen(location);
        // Places the popup left of the anchor: subtracting dpToPx(170) and dpToPx(10) leaves its
        // right edge dpToPx(10) before the anchor. y centres it vertically; for example, top 300,
        // height 60 and dpToPx(45) of 90 give y = 300 - 15 = 285.
        int x = location[0] - DensityUtil.dpToPx(context, 170) - DensityUtil.dpToPx(context, 10);
        int y = location[1] + (v.getHeight() - DensityUtil.dpToPx(context, 45)) / 2;
        this.showAtLocation(v, Gravity.NO_GRAVITY, x, y);

        Log.e("location", x + " -------------------" + y);
    }


    @Override
    public void onClick(View v) {
        // Dismisses first; both switch branches do nothing further, so any view routed here only
        // closes the popup.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_zan:
                break;
            default:
                break;
        }
    }
}
