/*
 * Renders each TieZiBean post as a feed row showing author, title, date, image grid, liker avatars
 * and a flattened list of comments and replies. Each row's views are cached in a PostViewHolder,
 * so a recycled row is reset and then rebound. User actions are not handled here: they are posted
 * on the default EventBus as events, or they open a LikePopup. updateComments swaps one post's
 * comments, found by nid, and redraws on the UI thread. Setting hideMore hides the more button and
 * shows the session user's name and avatar over the author's.
 */
package app.fans.adapter;

import android.app.Activity;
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
import app.event.DeletePinglunEvent;
import app.event.ImageShowEvent;
import app.event.LongClickEvent;
import app.event.PinglunComEvent;
import app.event.UserPageEvent;
import app.global.SessionStore;
import app.util.DateUtil;
import app.util.HtmlUtil;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.DianzanBean;
import com.hi99520.jiaoyou.android.bean.PinglunBean;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.hi99520.jiaoyou.android.bean.UserBean;
import com.hi99520.jiaoyou.android.view.PileLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostListAdapter extends DataAdapter {

    public PostListAdapter(Context context) {
        super(context);
    }

    /**
     * When true, getView hides the more button and shows the session user's nickname and face in
     * place of the author's. Read on every bind.
     */
    public boolean hideMore;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PostViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag; later calls with a
        // recycled convertView reuse them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_main_item, null);
            holder = new PostViewHolder();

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
            holder = (PostViewHolder) convertView.getTag();
        }

        // Read once per bind and captured by the listeners below, so their checks use the user who
        // was signed in when the row was bound.
        final UserBean currentUser = SessionStore.currentUser;

        // Hidden first; the image, like and comment blocks below turn it back on, and the check at
        // the end decides what stays.
        holder.commentPanel.setVisibility(View.GONE);

        final TieZiBean post = (TieZiBean) items.get(position);

        // only the author's own posts react to a long press
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true in both branches, so the long press is consumed and no click
                // follows, even when it is ignored.
                if (currentUser == null || !currentUser.uid.equals(post.uid)) {
                    return true;
                }

                EventBus.getDefault().post(new LongClickEvent(post));
                return true;
            }
        });

        // An empty title hides the content view rather than leaving blank space.
        if (!StringUtils.isEmpty(post.title)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(post.title);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(post.in_date)) {
            holder.date.setText(DateUtil.formatDate(post.in_date));
        } else {
            holder.date.setText("");
        }

        // A recycled row still shows the previous author: cleared here, set again below.
        holder.username.setText("");
        // Listeners are cleared too, so a row whose post has no user_info does not open the
        // previous author's page.
        holder.username.setOnClickListener(null);
        // Cancels any pending avatar load for this view, so an earlier request can't overwrite the
        // placeholder or the new face.
        Glide.clear(holder.avatar);
        holder.avatar.setImageResource(R.drawable.ic_avatar);
        holder.avatar.setOnClickListener(null);
        if (post.user_info != null) {
            if (!StringUtils.isEmpty(post.user_info.nickname)) {
                holder.username.setText(post.user_info.nickname);
            }

            holder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads post.user_info when clicked, not when bound.
                    EventBus.getDefault().post(new UserPageEvent(post.user_info.uid));
                }
            });

            if (!StringUtils.isEmpty(post.user_info.face)) {
                Glide.with(context).load(post.user_info.face).into(holder.avatar);
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new UserPageEvent(post.user_info.uid));
                }
            });
        }

        // the comment panel stays only when the post has likes or comments
        boolean commentDisplay = false;
        // Showing the panel here does not set commentDisplay, so the final check hides the panel
        // again unless the post also has likes or comments.
        if (!StringUtils.isEmpty(post.pic)) {
            holder.commentPanel.setVisibility(View.VISIBLE);
            holder.images.setVisibility(View.VISIBLE);

            // Same author check as the row's long press, so the grid consumes long presses on
            // images too.
            holder.images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (currentUser == null || !currentUser.uid.equals(post.uid)) {
                        return true;
                    }

                    EventBus.getDefault().post(new LongClickEvent(post));
                    return true;
                }
            });


            // post.pic is comma separated; for example "a.jpg,b.jpg" gives two cells, and trailing
            // empty pieces are dropped by split.
            String[] imgs = post.pic.split(",");
            // A new grid adapter is built on every bind. The clicked position is an index into
            // imgs and is forwarded with the post.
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

        // Runs after the author was bound, so a non-empty session nickname or face overwrites the
        // author's.
        if (hideMore) {
            holder.moreButton.setVisibility(View.GONE);

            if (currentUser != null) {
                if (!StringUtils.isEmpty(currentUser.nickname)) {
                    holder.username.setText(currentUser.nickname);
                }

                if (!StringUtils.isEmpty(currentUser.face)) {
                    Glide.with(context).load(currentUser.face).into(holder.avatar);
                }
            }

        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to this row's more button and receives the post it
                    // belongs to.
                    new LikePopup(context, 1, post)
                            .showNearView(holder.moreButton);
                }
            });
        }

        // Cleared on every bind so recycled rows don't pile up avatars from earlier posts.
        holder.pileLayout.removeAllViews();
        if (post.dianzai_list != null && post.dianzai_list.list != null
                && post.dianzai_list.list.size() > 0) {
            holder.zanContainer.setVisibility(View.VISIBLE);
            commentDisplay = true;
            holder.commentPanel.setVisibility(View.VISIBLE);

            // One avatar view is inflated per like, and each one opens that liker's page.
            for (final DianzanBean dianzan : post.dianzai_list.list) {
                ImageView dianzanImage = (ImageView) View.inflate(context, R.layout.view_main_dianzan_item, null);
                dianzanImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new UserPageEvent(dianzan.uid));
                    }
                });
                Glide.with(context).load(dianzan.face).into(dianzanImage);
                holder.pileLayout.addView(dianzanImage);
            }
        } else {
            holder.zanContainer.setVisibility(View.GONE);
        }

        if (post.pinglun_list != null && post.pinglun_list.size() > 0) {
            holder.replyContainer.setVisibility(View.VISIBLE);
            commentDisplay = true;
            holder.commentPanel.setVisibility(View.VISIBLE);

            // flatten comments and their replies into one list of html lines
            List<PinglunBean> pinglunLists = new ArrayList<PinglunBean>();
            // contains relies on PinglunBean equality, so a bean equal to one already listed is
            // skipped.
            for (PinglunBean bean : post.pinglun_list) {

                if (!pinglunLists.contains(bean)) {
                    pinglunLists.add(bean);
                }

                StringBuffer message = new StringBuffer();

                // Example: nickname "A", nickname_b "B" and content "hi" give <font
                // color="#426789">A回复B: </font>hi. Without nickname_b the line reads "A: "
                // followed by the content.
                message.append("<font color=\"#426789\">");
                if (!StringUtils.isEmpty(bean.nickname)) {
                    message.append(bean.nickname);
                }
                if (!StringUtils.isEmpty(bean.nickname_b)) {
                    message.append("回复");
                    message.append(bean.nickname_b);
                }
                message.append(": </font>");
                message.append(bean.content);
                // Stored on the bean and rebuilt on every bind; the view loop below reads it.
                bean.message = message.toString();
                if (bean.huifu_list != null && bean.huifu_list.size() > 0) {
                    // Each reply is added right after its parent, so the order is parent, its
                    // replies, then the next parent.
                    for (PinglunBean replyBean : bean.huifu_list) {
                        StringBuffer messageReply = new StringBuffer();

                        messageReply.append("<font color=\"#426789\">");
                        if (!StringUtils.isEmpty(replyBean.nickname)) {
                            messageReply.append(replyBean.nickname);
                        }
                        if (!StringUtils.isEmpty(replyBean.nickname_b)) {
                            messageReply.append("回复");
                            messageReply.append(replyBean.nickname_b);
                        }

                        messageReply.append(": </font>");
                        messageReply.append(replyBean.content);
                        replyBean.message = messageReply.toString();

                        if (!pinglunLists.contains(replyBean)) {
                            pinglunLists.add(replyBean);
                        }
                    }
                }
            }

            // Comment views are rebuilt from scratch on every bind.
            holder.commentList.removeAllViews();
            holder.commentList.setVisibility(View.VISIBLE);
            for (int i = 0; i < pinglunLists.size(); i++) {
                final PinglunBean bean = pinglunLists.get(i);

                final View view = View.inflate(context, R.layout.view_pinglun_item, null);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_pl_content);

                tvContent.setText(HtmlUtil.fromHtml(bean.message));
                holder.commentList.addView(view);
                // only the comment's own author may delete it
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only the comment's own author posts a delete event; the press is
                        // consumed either way.
                        if (bean != null && currentUser != null && bean.uid.equals(currentUser.uid)) {
                            EventBus.getDefault().post(new DeletePinglunEvent(bean));
                        }
                        return true;
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any comment or reply posts that bean, whoever the author is.
                        EventBus.getDefault().post(new PinglunComEvent(bean));
                    }
                });
            }
        } else {
            holder.replyContainer.setVisibility(View.GONE);
        }

        // Hides the panel unless the like or comment block set commentDisplay, overriding the
        // image block's VISIBLE.
        if (!commentDisplay) {
            holder.commentPanel.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces the comment list of the post whose nid matches pinglunBean.nid and redraws. A null
     * or empty list clears the post's comments. When no post has that nid, nothing changes.
     */
    public void updateComments(PinglunBean pinglunBean, List<PinglunBean> list) {

        // Linear search by nid. tmpPost is reset to null after each miss, so it stays non-null
        // only when a post matched.
        TieZiBean tmpPost = null;
        for (int i = 0; i < items.size(); i++) {
            tmpPost = (TieZiBean) items.get(i);
            if (tmpPost.nid.equals(pinglunBean.nid)) {
                break;
            }
            tmpPost = null;
        }

        if (tmpPost != null) {
            // Flipped, not set, on each matching update.
            tmpPost.isNeedUpdate = !tmpPost.isNeedUpdate;
            // An empty list is stored as null, which getView treats the same as no comments.
            if (list != null && list.size() > 0) {
                tmpPost.pinglun_list = list;
            } else {
                tmpPost.pinglun_list = null;
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * One instance per inflated row, stored as the row's tag and reused on recycle.
     */
    public class PostViewHolder {
        public ImageView       avatar;
        public TextView        username;
        public TextView        content;
        public TextView        date;
        public GridView        images;
        public ViewGroup       moreButton;
        public LinearLayout    commentList;
        public ViewGroup       replyContainer;
        public ViewGroup       zanContainer;
        public ViewGroup       commentPanel;
        public PileLayout      pileLayout;
    }

}
