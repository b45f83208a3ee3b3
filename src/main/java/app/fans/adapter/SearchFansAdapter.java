/*
 * Binds user search results to list rows showing a nickname, an avatar and an add button. Taps on
 * that button go to an optional OnAddClickListener as a row position. The adapter itself takes no
 * action on add; the listener decides what happens.
 */
package app.fans.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.xutils.x;

import app.adapter.DataAdapter;

public class SearchFansAdapter extends DataAdapter {

    public SearchFansAdapter(Context context) {
        super(context);
    }
    /**
     * Optional callback assigned directly by the owner. While it is null, taps on the add button
     * are ignored.
     */
    public OnAddClickListener addListener;

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == v) {
            v = View.inflate(context, R.layout.list_search_fans_item, null);
            viewHolder = new ViewHolder();
            v.setTag(viewHolder);
            viewHolder.avatar = v.findViewById(R.id.iv_avatar);
            viewHolder.nameView = v.findViewById(R.id.tv_fans_name);
            viewHolder.statusView = v.findViewById(R.id.tv_status);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        final UserBean bean = (UserBean) items.get(position);
        if (!StringUtils.isEmpty(bean.nickname)){
            viewHolder.nameView.setText(bean.nickname);
        } else {
            viewHolder.nameView.setText("");
        }
        if (!StringUtils.isEmpty(bean.face)) {
            x.image().bind(viewHolder.avatar, bean.face);
        } else {
            viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
        }

        // The button's text, background and color are set on every bind because every result
        // offers the same add action.
        viewHolder.statusView.setText("添加");
        viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_cor_5));
        viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));
        // A new listener replaces the old one on each bind, with the position captured as final. A
        // recycled row reports its current position: a row reused from position 2 for position 7
        // reports 7.
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null){
                    addListener.onAdd(position);
                }
            }
        });

        return v;
    }

    public class ViewHolder {
        public ImageView avatar;
        public TextView nameView, unusedView, unusedView2, statusView;
    }

    /**
     * Receives the adapter position of the tapped row. Turning that position into a user is left
     * to the caller, for example through the adapter's items.
     */
    public interface OnAddClickListener {
       public void onAdd(int position);
    }

}
