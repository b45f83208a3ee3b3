/*
 * Binds follower records to list rows, each showing a nickname and an avatar from a FansBean in
 * the inherited items list. Rows are recycled through a ViewHolder stored as the view's tag. Child
 * views are therefore looked up only when a row is first inflated, and every bind resets both
 * fields.
 */
package app.fans.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.FansBean;

import org.xutils.x;

import app.adapter.DataAdapter;

public class FansAdapter extends DataAdapter {

    public FansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == v) {
            v = View.inflate(context, R.layout.list_fans_item, null);
            viewHolder = new ViewHolder();
            v.setTag(viewHolder);
            viewHolder.avatar = v.findViewById(R.id.iv_avatar);
            viewHolder.nameView = v.findViewById(R.id.tv_fans_name);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Every item must be a FansBean; any other type in the list throws ClassCastException
        // here.
        final FansBean bean = (FansBean) items.get(position);
        if (!StringUtils.isEmpty(bean.user_nickname)){
            viewHolder.nameView.setText(bean.user_nickname);
        } else {
            // Empty text is set explicitly so a recycled row does not keep the previous entry's
            // name. The avatar likewise falls back to the default icon below.
            viewHolder.nameView.setText("");
        }
        if (!StringUtils.isEmpty(bean.user_face)) {
            x.image().bind(viewHolder.avatar, bean.user_face);
        } else {
            viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
        }
        return v;
    }

    public class ViewHolder {
        public ImageView avatar;
        public TextView nameView, unusedView, unusedView2;
    }
}
