/*
 * Binds pending follow requests to list rows. Nickname and avatar come from the bean's nested
 * user_info, a shortened verification note sits under the name, and a status label reflects the
 * request state. Tapping the label of a waiting request posts a NewFansEvent on the default
 * EventBus, so an event subscriber, not this adapter, handles approval. Rows are recycled through
 * a ViewHolder tag, so the text fields are reset on each bind.
 */
package app.fans.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.NewFansBean;

import org.xutils.x;

import app.adapter.DataAdapter;
import app.event.NewFansEvent;
import org.greenrobot.eventbus.EventBus;

public class NewFansAdapter extends DataAdapter {

    public NewFansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == v) {
            v = View.inflate(context, R.layout.list_new_fans_item, null);
            viewHolder = new ViewHolder();
            v.setTag(viewHolder);
            viewHolder.avatar = v.findViewById(R.id.iv_avatar);
            viewHolder.nameView = v.findViewById(R.id.tv_fans_name);
            viewHolder.statusView = v.findViewById(R.id.tv_status);
            viewHolder.descView = v.findViewById(R.id.tv_fans_desc);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        final NewFansBean bean = (NewFansBean) items.get(position);
        // user_info must be non-null, or this line throws NullPointerException.
        if (!StringUtils.isEmpty(bean.user_info.nickname)){
            viewHolder.nameView.setText(bean.user_info.nickname);
        } else {
            viewHolder.nameView.setText("");
        }
        if (!StringUtils.isEmpty(bean.user_info.face)) {
            x.image().bind(viewHolder.avatar, bean.user_info.face);
        } else {
            viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
        }
        if (!StringUtils.isEmpty(bean.yanzheng_txt)){
            // Notes longer than 15 characters are cut to the first 15 plus "...", so a
            // 20-character note becomes 18 characters. The result is written back into the bean,
            // which keeps it shortened for any event subscriber. On the next bind the 18
            // characters are cut again to the same text, so the result does not change.
            if (bean.yanzheng_txt.length() > 15){
                bean.yanzheng_txt = bean.yanzheng_txt.substring(0, 15) + "...";
            }
            viewHolder.descView.setText(bean.yanzheng_txt);
        } else {
            viewHolder.descView.setText("");
        }
        // "100" shows a tappable agree button that posts a NewFansEvent carrying this bean. "200"
        // and "300" show plain passed or refused labels, and any other code leaves the label as it
        // was. Only "100" keeps a click listener.
        viewHolder.statusView.setOnClickListener(null);
        // status must be non-null, or equals throws NullPointerException.
        if (bean.status.equals("100")){
            viewHolder.statusView.setText("同意");
            viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_cor_5));
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is captured as final and the listener is replaced on every bind, so
                    // the event carries the bean of the row as it was last bound.
                    EventBus.getDefault().post(new NewFansEvent(bean));
                }
            });

        }else if (bean.status.equals("200")){
            viewHolder.statusView.setText("已通过");
            viewHolder.statusView.setBackground(null);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.defalut_black3));
        }else if (bean.status.equals("300")) {
            viewHolder.statusView.setText("已拒绝");
            viewHolder.statusView.setBackground(null);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.defalut_black3));
        }

        return v;
    }

    public class ViewHolder {
        public ImageView avatar;
        public TextView nameView, unusedView, unusedView2, descView, statusView;
    }

}
