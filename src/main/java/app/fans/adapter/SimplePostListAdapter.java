/*
 * Binds posts into the same row layout and holder pattern as PostListAdapter, with simpler rules.
 * A long press on any row posts a LongClickEvent with no author check. Author and liker avatars
 * are not clickable. A long press on a comment opens DeleteCommentPopup instead of posting an
 * event. Reply lines name the parent comment's nickname as the one being answered. Any post with
 * images, likes or comments shows the comment panel, and nothing hides it again afterwards.
 */
package app.fans.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.DataAdapter;
import app.dialog.LikePopup;
import app.event.ImageShowEvent;
import app.event.LongClickEvent;
import app.event.PinglunComEvent;
import app.util.DateUtil;
import app.util.HtmlUtil;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.DianzanBean;
import com.hi99520.jiaoyou.android.bean.PinglunBean;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.hi99520.jiaoyou.android.view.PileLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimplePostListAdapter extends DataAdapter {

    public SimplePostListAdapter(Context context) {
        super(context);
    }

    /**
     * Here this only toggles the more button; the author shown is never replaced.
     */
    public boolean hideMore;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SimplePostViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_main_item, null);
            holder = new SimplePostViewHolder();

            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.images = (GridView) convertView.findViewById(R.id.gv_images);
            holder.moreButton = (ViewGroup) convertView.findViewById(R.id.btn_more);
            holder.commentList = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);
            holder.replyContainer = (ViewGroup) convertView.findViewById(R.id.rl_pinglun);
            holder.pileLayout = (PileLayout) convertView.findViewById(R.id.pile_layout);
            holder.zanContainer = (ViewGroup) convertView.findViewById(R.id.rl_zan);
            holder.commentPanel = (ViewGroup) convertView.findViewById(R.id.rl_pinglun_main);

            convertView.setTag(holder);
        } else {
            holder = (SimplePostViewHolder) convertView.getTag();
        }

        // Hidden first; any of the image, like or comment blocks shows it, and no later step hides
        // it again.
        holder.commentPanel.setVisibility(View.GONE);

        final TieZiBean post = (TieZiBean) items.get(position);

        // Every row posts a LongClickEvent on long press, whoever the current user is, and
        // consumes the press.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new LongClickEvent(post));
                return true;
            }
        });

        // An empty title only clears the text; the view stays visible.
        if (!StringUtils.isEmpty(post.title)) {
            holder.content.setText(post.title);
        } else {
            holder.content.setText("");
        }

        if (!StringUtils.isEmpty(post.in_date)) {
            holder.date.setText(DateUtil.formatDate(post.in_date));
        } else {
            holder.date.setText("");
        }

        // A recycled row still shows the previous author: cleared here, set again below.
        holder.username.setText("");
        // Cancels a pending avatar load so an old request can't replace the placeholder.
        Glide.clear(holder.avatar);
        holder.avatar.setImageResource(R.drawable.ic_avatar);
        if (post.user_info != null) {
            if (!StringUtils.isEmpty(post.user_info.nickname)) {
                holder.username.setText(post.user_info.nickname);
            }
            if (!StringUtils.isEmpty(post.user_info.face)) {
                Glide.with(context).load(post.user_info.face).into(holder.avatar);
            }
        }

        if (!StringUtils.isEmpty(post.pic)) {
            holder.commentPanel.setVisibility(View.VISIBLE);

            holder.images.setVisibility(View.VISIBLE);
            // For example "a.jpg,b.jpg" gives two cells; the clicked index is forwarded with the
            // post.
            String[] imgs = post.pic.split(",");
            DataAdapter imageAdapter = new ImageGridAdapter(context);
            holder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EventBus.getDefault().post(new ImageShowEvent(post, position));
                }
            });
            holder.images.setAdapter(imageAdapter);
            imageAdapter.addAll(Arrays.asList(imgs));
        } else {
            holder.images.setVisibility(View.GONE);
        }

        // Only the more button is affected; its popup is anchored to this row's button.
        if (hideMore) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LikePopup(context, 1, post)
                            .showNearView(holder.moreButton);
                }
            });
        }

        // Cleared each bind so recycled rows don't keep earlier likers.
        holder.pileLayout.removeAllViews();
        if (post.dianzai_list != null && post.dianzai_list.list != null
                && post.dianzai_list.list.size() > 0) {
            holder.zanContainer.setVisibility(View.VISIBLE);
            holder.commentPanel.setVisibility(View.VISIBLE);

            // Liker avatars here get no click listener.
            for (DianzanBean dianzan : post.dianzai_list.list) {
                ImageView dianzanImage = (ImageView) View.inflate(context, R.layout.view_main_dianzan_item, null);
                Glide.with(context).load(dianzan.face).into(dianzanImage);
                holder.pileLayout.addView(dianzanImage);
            }
        } else {
            holder.zanContainer.setVisibility(View.GONE);
        }

        if (post.pinglun_list != null && post.pinglun_list.size() > 0) {
            holder.replyContainer.setVisibility(View.VISIBLE);
            holder.commentPanel.setVisibility(View.VISIBLE);

            // flatten comments and their replies into one list of html lines
            List<PinglunBean> pinglunLists = new ArrayList<PinglunBean>();
            for (PinglunBean bean : post.pinglun_list) {

                // A bean equal to one already listed is skipped.
                if (!pinglunLists.contains(bean)) {
                    pinglunLists.add(bean);
                }

                // Example: nickname "A" and content "hi" give <font color="#426789">A: </font>hi.
                // A null nickname is concatenated as the text "null", and nickname_b is not used.
                bean.message = "<font color=\"#426789\">" + bean.nickname + ": </font>" + bean.content;

                if (bean.huifu_list != null && bean.huifu_list.size() > 0) {
                    // Every reply is labelled as answering the parent comment's nickname, not its
                    // own nickname_b.
                    String repliedToName = bean.nickname;
                    for (PinglunBean replyBean : bean.huifu_list) {
                        // Example: reply nickname "B", parent "A" and content "ok" give <font
                        // color="#426789">B回复A: </font>ok.
                        replyBean.message = "<font color=\"#426789\">"
                                + replyBean.nickname + "回复" + repliedToName + ": " + "</font>" + replyBean.content;

                        if (!pinglunLists.contains(replyBean)) {
                            pinglunLists.add(replyBean);
                        }
                    }
                }
            }

            // Comment views are rebuilt on every bind.
            holder.commentList.removeAllViews();
            holder.commentList.setVisibility(View.VISIBLE);
            for (int i = 0; i < pinglunLists.size(); i++) {
                final PinglunBean bean = pinglunLists.get(i);

                final View view = View.inflate(context, R.layout.view_pinglun_item, null);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_pl_content);

                tvContent.setText(HtmlUtil.fromHtml(bean.message));
                holder.commentList.addView(view);
                // Opens the delete popup at the comment for any user; this adapter does no uid
                // check.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        new app.dialog.DeleteCommentPopup(context, bean)
                                .showNearView(view);
                        return true;
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new PinglunComEvent(bean));
                    }
                });
            }
        } else {
            // The inner list is hidden as well as its container.
            holder.replyContainer.setVisibility(View.GONE);
            holder.commentList.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class SimplePostViewHolder {
        public ImageView avatar;
        public TextView username;
        public TextView content;
        public TextView date;
        public GridView images;
        public ViewGroup moreButton;
        public LinearLayout commentList;
        public ViewGroup replyContainer;
        public ViewGroup zanContainer;
        public ViewGroup commentPanel;
        public PileLayout pileLayout;
    }
}
