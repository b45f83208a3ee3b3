/*
 * Shows the signed-in user's profile header above a paged list of their posts, and handles
 * replying to posts and comments, deleting them, uploading a new avatar and previewing post
 * images. onRefreshData fetches the user record and one page of posts, stores the user in
 * SessionStore, redraws the header and appends the posts to the adapter. EventBus subscribers
 * record the tapped post or comment in selectedPost or selectedComment and set replyMode or
 * deleteMode. sendPinglun and deleteTarget later read those fields. Network callbacks move view
 * work onto the UI thread through runOnUi.
 */
package app.ui.main;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.fans.adapter.PostListAdapter;
import app.common.ActivityStack;
import app.common.AppConfig;
import app.base.BaseListActivity;
import app.ui.fragment.BaseListFragment;
import app.image.ImageConfig;
import app.util.Logger2;
import app.net.HttpRequest;
import app.net.response.ApiResponse;
import app.dialog.DeleteTieziAlert;
import app.event.DeletePinglunEvent;
import app.event.ImageShowEvent;
import app.event.LongClickEvent;
import app.event.PinglunComEvent;
import app.event.PinglunDeleteEvent;
import app.event.PinglunEvent;
import app.event.TextEvent;
import app.event.UpdateEvent;
import app.event.UserPageEvent;
import app.global.SessionStore;

import com.luck.picture.lib.PictureSelector;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.MainActivity;
import com.hi99520.jiaoyou.android.activity.MyFansActivity;
import com.hi99520.jiaoyou.android.activity.UserPageActivity;
import com.hi99520.jiaoyou.android.activity.UserSettingActivity;
import com.hi99520.jiaoyou.android.bean.PinglunBean;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.hi99520.jiaoyou.android.bean.UserBean;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.Subscribe;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseListFragment {

    /**
     * TYPE_POST (1) and TYPE_COMMENT (2) are the values sendPinglun compares replyMode against.
     * replyMode starts at 0 and matches neither, so pressing send before any reply event does
     * nothing after the empty-text check.
     */
    public static final int TYPE_POST = 0x001;
    public static final String TAG = "MyFragment";
    public static final int TYPE_COMMENT = 0x002;
    /**
     * These header views are found in onViewCreated and filled by refreshUserHeader from
     * SessionStore.currentUser.
     */
    public ViewGroup headerView;
    public TextView nicknameView;
    public TextView fansCountView;
    public TextView publishCountView;
    public ImageView avatarView;
    /**
     * Both the reply event and the long-click event write this field, so whichever came last
     * decides what sendPinglun or deleteTarget acts on. A successful post delete sets it back to
     * null.
     */
    public TieZiBean selectedPost;
    // 如果是删除评论,需要保存评论信息
    public PinglunBean selectedComment;

    // 删除模式: 1:删除帖子 2:删除评论
    public static int deleteMode = 1;
    /**
     * Visible only while the user record reports a non-empty has_new_haoyou other than "0".
     */
    public View newFansDot;
    // 回复模式 0:未回复 1:回复帖子 2:回复评论
    public int replyMode;

    /**
     * The reply bar is shown by the two reply events. It is hidden by a successful send, by a
     * fling and by each refresh.
     */
    @ViewInject(R.id.et_pinglun)
    public EditText commentEdit;
    @ViewInject(R.id.rl_send)
    public ViewGroup replyBar;
    @ViewInject(R.id.btn_send)
    public TextView sendButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with no parent and then added as a list header, so the profile block scrolls
        // together with the posts.
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.view_my_header, null);
        // showNoData reads noDataText when the server reports no posts.
        String NO_DATA = "很遗憾，还没发布任何东西哦";
        noDataText = NO_DATA;
        newFansDot = headerView.findViewById(R.id.iv_havenewfans);
        avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
        nicknameView = (TextView) headerView.findViewById(R.id.tv_nickname);
        fansCountView = (TextView) headerView.findViewById(R.id.tv_my_fans);
        publishCountView = (TextView) headerView.findViewById(R.id.tv_my_publish);
        headerView.findViewById(R.id.btn_my_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(MyFansActivity.class);
            }
        });
        headerView.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(UserSettingActivity.class);
            }
        });
        headerView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageWithPermission();
            }
        });
        // The adapter is created here and set on the list before the header is added. Any later
        // list code that works from adapter.items relies on this instance.
        adapter = new PostListAdapter(getActivity());
        ((PostListAdapter) adapter).hideMore = false;
        listView.setAdapter(adapter);
        listView.addHeaderView(headerView);
        // Only a fling reacts. It hides the keyboard and the reply bar so an open reply is dropped
        // once the user scrolls away quickly. A touch scroll is only logged.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger2.log(scrollState + "--");
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case SCROLL_STATE_FLING:
                        Logger2.log("SCROLL_STATE_FLING");
                        runOnUi(() -> {
                            hideKeyboard();
                            replyBar.setVisibility(View.GONE);
                        });
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Passes the two storage permission names and a callback object. Its a method opens the
     * PictureSelector chain and prints any exception it throws. Its b method receives the denied
     * permissions and does nothing with them, so a denial simply leaves the avatar unchanged.
     */
    private void pickImageWithPermission() {
        c.i.a.a_2.b(getActivity()).c(new c.i.a.d_2.b_2()
                .o("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .i(), new c.i.a.b_2() {
            @Override
            public void a() {
                try {
                    PictureSelector.create(MyFragment.this.getActivity())
                            .l(c.h.a.a.v0.b_2.v())
                            .K(true)
                            .j0(true)
                            .loadImageEngine(ImageConfig.options())
                            .u(188);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(List<String> deniedList) {

            }
        });
    }

    @Event(R.id.btn_send)
    private void sendPinglun(View v) {
        String content = commentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast("评论内容不能为空");
            return;
        }
        // 回复帖子
        if (replyMode == TYPE_POST) {
            // With no post selected the method returns silently and keeps the typed text.
            if (selectedPost == null) return;
            HttpRequest request = HttpRequest.create();
            // Replies to posts and replies to comments use the same endpoint. The comment branch
            // differs only by also sending comment_id.
            request.setUrl("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedPost.nid);
            request.parseList("pinglun_list", PinglunBean.class);
            request.setCallback(new HttpRequest.Callback() {
                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onSuccess(ApiResponse response) {
                    runOnUi(() -> {
                        // parseList registered this key before sending, so the parsed comments
                        // come back under the same name in response.extras.
                        List<PinglunBean> pinglun_list = (List<PinglunBean>) response.extras.get("pinglun_list");
                        // A refusal keeps the text and the reply bar, as a failed request does.
                        if (response.status != 200 || pinglun_list == null || pinglun_list.isEmpty()) return;
                        // The keyboard, text and bar are cleared only after a non-empty list
                        // arrives. updateComments then gets the first returned comment together
                        // with the whole list.
                        hideKeyboard();
                        commentEdit.setText("");
                        replyBar.setVisibility(View.GONE);
                        // 添加评论列表
                        ((PostListAdapter) adapter).updateComments(pinglun_list.get(0), pinglun_list);
                    });
                }
            });
            request.send();
        } else if (replyMode == TYPE_COMMENT) {
            // The reply uses the comment's own nid, so it attaches to the post that holds the
            // comment, with comment_id naming the comment being answered.
            if (selectedComment == null) return;
            HttpRequest request = HttpRequest.create();
            request.setUrl("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedComment.nid);
            request.addParam("comment_id", selectedComment.comment_id);
            request.parseList("pinglun_list", PinglunBean.class);
            request.setCallback(new HttpRequest.Callback() {
                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onSuccess(ApiResponse response) {
                    runOnUi(() -> {
                        List<PinglunBean> pinglun_list = (List<PinglunBean>) response.extras.get("pinglun_list");
                        // A refusal keeps the text and the reply bar, as a failed request does.
                        if (response.status != 200 || pinglun_list == null || pinglun_list.isEmpty()) return;
                        hideKeyboard();
                        commentEdit.setText("");
                        replyBar.setVisibility(View.GONE);
                        // 添加评论列表
                        ((PostListAdapter) adapter).updateComments(pinglun_list.get(0), pinglun_list);
                    });
                }
            });
            request.send();
        }
    }

    /**
     * Returns null for an empty path or on any IOException. Otherwise it reads the file into a
     * buffer sized by available() and encodes it with Base64.DEFAULT, which inserts line breaks
     * into the output. The stream is closed in finally whether or not reading succeeded. The
     * method is static and touches no fragment state, so the upload threads below can call it.
     */
    public static String encodeFileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String base64 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * The dialog is shown before its buttons get listeners. The delete button dismisses the dialog
     * and then calls deleteTarget, which reads deleteMode at tap time. handDeletePinglun therefore
     * still has its mode set to 2 in time, even though it assigns the mode after showing the
     * dialog.
     */
    private void showDeleteDialog() {
        DeleteTieziAlert dialog = new DeleteTieziAlert(getActivity());
        dialog.showAlert();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteTarget();
            }
        });
    }

    /**
     * Branches on the static deleteMode, which is shared by every instance of this fragment.
     * Values other than 1 and 2 send nothing.
     */
    private void deleteTarget() {
        // 删除帖子
        if (deleteMode == 1) {
            if (selectedPost == null) return;
            HttpRequest request = HttpRequest.create();
            // Removes a whole post by nid. Only the status code is checked, so nothing is parsed
            // from the response body.
            request.setUrl("/api.php?mod=tiezi&extra=delete");
            request.addParam("nid", selectedPost.nid);
            request.setCallback(new HttpRequest.Callback() {
                @Override
                public void onError(String errorMessage) {
                    stopRefresh();
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    stopRefresh();
                    if (response.status == 200) {
                        // The post is removed from adapter.items by object match and the field is
                        // cleared. The list refresh is posted to the UI thread because this
                        // callback may run elsewhere.
                        if (adapter.items != null && adapter.items.size() > 0) {
                            adapter.items.remove(selectedPost);
                            selectedPost = null;
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                }
            });
            request.send();
        } else if (deleteMode == 2) {
            // Comment deletion needs both the post nid and the comment_id, taken from the comment
            // chosen in handDeletePinglun.
            if (selectedComment == null) return;
            HttpRequest request = HttpRequest.create();
            request.setUrl("/api.php?mod=index&extra=delete_pinglun");
            request.addParam("nid", selectedComment.nid);
            request.addParam("comment_id", selectedComment.comment_id);
            request.parseList("pinglun_list", PinglunBean.class);
            request.setCallback(new HttpRequest.Callback() {
                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.status == 200) {
                        // Rather than touching the adapter here, the server's updated comment list
                        // is posted with the deleted comment. handlePinglunDeleteEvent reads both
                        // back and hands them to updateComments.
                        List<PinglunBean> pinglun_list = (List<PinglunBean>) response.extras.get("pinglun_list");
                        EventBus.getDefault().post(new PinglunDeleteEvent(selectedComment, pinglun_list));
                    }
                }
            });
            request.send();
        }
    }

    /**
     * Each time the base class reports this fragment hidden, loadMore is called.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        loadMore();
    }

    /**
     * Returns at once when no user is stored. Otherwise all view updates run on the UI thread.
     */
    private void refreshUserHeader() {
        UserBean user = SessionStore.currentUser;
        if (user == null) return;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(user.face)) {
                    // A relative face path gets AppConfig.baseUrl prepended and is written back
                    // into the user object. Later calls then see the "http" prefix and do not
                    // prepend it a second time.
                    if (!user.face.startsWith("http")) {
                        user.face = AppConfig.baseUrl + user.face;
                    }
                    Glide.with(getActivity()).load(user.face).into(avatarView);
                }
                if (!StringUtils.isEmpty(user.has_new_haoyou) && !user.has_new_haoyou.equals("0")) {
                    newFansDot.setVisibility(View.VISIBLE);
                } else {
                    newFansDot.setVisibility(View.GONE);
                }
                // Each text is set only when the field is non-empty, so an empty value leaves the
                // previous text on screen.
                if (!StringUtils.isEmpty(user.nickname)) nicknameView.setText(user.nickname);
                if (!StringUtils.isEmpty(user.tiezi_num)) publishCountView.setText(user.tiezi_num);
                if (!StringUtils.isEmpty(user.fans_num)) fansCountView.setText(user.fans_num);
            }
        });
    }

    /**
     * Hides the reply bar and keyboard first, so a half-written reply does not survive a refresh.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        runOnUi(() -> {
            replyBar.setVisibility(View.GONE);
            hideKeyboard();
        });
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=index");
        request.setShowLoading(false);
        request.parseObject("user_info", UserBean.class);
        request.parseList("tiezi_list", TieZiBean.class);
        request.parseObject("tiezi_total", String.class);
        // The page counter is pre-incremented and stored back. For example, if adapter.page is 0,
        // this request asks for page "1" and the adapter now holds 1.
        request.addParam("page", ++adapter.page + "");
        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onError(String errorMessage) {
                stopRefresh();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                stopRefresh();
                // A returned user record replaces SessionStore.currentUser before the header is
                // redrawn from it.
                UserBean bean = (UserBean) response.extras.get("user_info");
                if (bean != null) {
                    SessionStore.currentUser = bean;
                    refreshUserHeader();
                }
                String tiezi_total = (String) response.extras.get("tiezi_total");
                // The no-data view depends only on tiezi_total. An empty value or "0" shows it
                // even if tiezi_list has entries.
                if (StringUtils.isEmpty(tiezi_total) || tiezi_total.equals("0")) {
                    showNoData();
                } else {
                    hideNoData();
                    List<TieZiBean> list = (List<TieZiBean>) response.extras.get("tiezi_list");
                    if (list != null && list.size() > 0) {
                        // New posts are appended, so repeated calls build up consecutive pages
                        // rather than replacing the list.
                        adapter.addAll(list);
                    }
                }
            }
        });
        request.send();
    }

    @Override
    public void showNoData() {
        // Does nothing until the fragment has a view containing view_no_data. The icon is applied
        // only when noDataIcon is positive, and the text only when noDataText is non-empty.
        if (getView() == null) return;
        View localNoDataView = getView().findViewById(R.id.view_no_data);
        if (localNoDataView != null) {
            runOnUi(() -> {
                localNoDataView.setVisibility(View.VISIBLE);
                if (noDataIcon > 0) {
                    ImageView noDataIconView = (ImageView) localNoDataView.findViewById(R.id.iv_no_data);
                    noDataIconView.setVisibility(View.VISIBLE);
                    noDataIconView.setImageResource(noDataIcon);
                }
                if (!StringUtils.isEmpty(noDataText)) {
                    TextView noDataTextView = (TextView) localNoDataView.findViewById(R.id.tv_no_data);
                    noDataTextView.setText(noDataText);
                }
            });
        }
    }

    /**
     * 跳转个人页面
     */
    @Subscribe
    public void goUserPageEvent(UserPageEvent e) {
        // The event value must be a uid string. It is compared with the stored user's uid to
        // decide between the home screen and another user's page.
        String uid = (String) e.value;
        // 如果跳转本人,则回到主页
        if (uid.equals(SessionStore.currentUser.uid)) {
            // Going to oneself opens MainActivity with type "2" and then cancels the host
            // activity's managed tasks, which requires the host to be a BaseListActivity.
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.putExtra("type", "2");
            startActivity(i);
            ((BaseListActivity) getActivity()).cancelManagedTasks();
        } else {
            Intent i = new Intent(getActivity(), UserPageActivity.class);
            i.putExtra("uid", uid);
            startActivity(i);
        }
    }

    /**
     * 用户点击删除评论
     */
    @Subscribe
    public void handDeletePinglun(DeletePinglunEvent event) {
        // Stores the comment that a later tap on delete will remove.
        selectedComment = (PinglunBean) event.value;
        showDeleteDialog();
        deleteMode = 2;
    }

    /**
     * 跟新帖子列表
     */
    @Subscribe
    public void handUpdate(UpdateEvent e) {
        // Redraws the list from the adapter's current items without fetching anything.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe
    public void handlePinglunDeleteEvent(PinglunDeleteEvent event) {
        // Receives the event posted by the comment-delete branch of deleteTarget and passes its
        // comment and list to updateComments.
        PinglunBean pinglunBean = event.pinglun;
        List<PinglunBean> pinglun_list = (List<PinglunBean>) event.value;
        ((PostListAdapter) adapter).updateComments(pinglunBean, pinglun_list);
    }

    /**
     * Takes the event value as a local file path and uploads it as the avatar. It does the same
     * work as uploadAvatar but without the empty-path check.
     */
    @Subscribe
    public void handleUploadImage(TextEvent event) {
        String path = (String) event.value;
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=upload_face");
        // Reading and encoding the file run on a new thread. The request is built outside the
        // thread and finished inside it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(path));
                    request.setCallback(new HttpRequest.Callback() {
                        @Override
                        public void onError(String errorMessage) {

                        }

                        @Override
                        public void onSuccess(ApiResponse response) {
                            if (response.status == 200) loadMore();
                        }
                    });
                    request.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log(e.getMessage());
                    showToast(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 点击查看大图
     */
    @Subscribe
    public void onHandleImageShow(ImageShowEvent e) {

        // pic holds comma-separated image paths. Each path becomes one preview item, and position
        // picks the image the preview opens on.
        TieZiBean bean = (TieZiBean) e.value;
        int position = e.position;
        String[] split = bean.pic.split(",");
        List<LocalMedia> images = new ArrayList();
        for (int i = 0; i < split.length; i++) {
            LocalMedia media = new LocalMedia();
            String url = split[i];
            if (!url.startsWith("http")) {
                url = AppConfig.baseUrl + url;
            }
            // Rewrites any occurrence of "uploaupload_pic" in the built URL to "upload_pic".
            url = url.replace("uploaupload_pic", "upload_pic");
            Logger2.log(url);
            media.R(url);
            images.add(media);
        }

        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .loadImageEngine(ImageConfig.options())
                .openExternalPreview(position, images);
    }

    @Subscribe
    public void onHandleLongClickEvent(LongClickEvent e) {
        // A long press selects a post for deletion. deleteMode is set before the dialog appears.
        selectedPost = (TieZiBean) e.value;
        // 删除帖子
        deleteMode = 1;
        showDeleteDialog();
    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onHandlePinglunComEvent(PinglunComEvent event) {
        // Sets selectedComment and replyMode together so sendPinglun takes the comment branch. The
        // bar and keyboard are then shown on the UI thread.
        selectedComment = (PinglunBean) event.value;
        // 回复评论
        replyMode = TYPE_COMMENT;
        runOnUi(() -> {
            replyBar.setVisibility(View.VISIBLE);
            showKeyboardFor(commentEdit);
        });
    }

    @Subscribe
    public void onHandlePinglunEvent(PinglunEvent event) {
        // Sets selectedPost and replyMode together so sendPinglun takes the post branch.
        selectedPost = (TieZiBean) event.value;
        // 回复帖子
        replyMode = TYPE_POST;
        runOnUi(() -> {
            replyBar.setVisibility(View.VISIBLE);
            showKeyboardFor(commentEdit);
        });
    }

    /**
     * Continues when either the top of ActivityStack is a MainActivity or this fragment is
     * MainActivity.currentFragment. It returns only when both checks fail.
     */
    public void hideKeyboard() {
        // 栈顶不是主页且本页不是主页当前页时不处理
        if (!(ActivityStack.getInstance().peek() instanceof MainActivity) && MainActivity.currentFragment != this) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView can return null before the window has a decor view, and then no hide is
        // requested.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        Logger2.log("bbbb");
    }

    /**
     * Continues when the host activity has the same local class name as the top of ActivityStack,
     * or when this fragment is MainActivity.currentFragment.
     */
    public void showKeyboardFor(EditText editText) {
        Activity activity = ActivityStack.getInstance().peek();
        if (!getActivity().getLocalClassName().equals(activity.getLocalClassName()) && MainActivity.currentFragment != this) {
            return;
        }
        Logger2.log(getActivity().getLocalClassName());
        Logger2.log(activity.getLocalClassName());
        // 打开键盘
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard opened by toggleSoftInput attaches to
        // commentEdit.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        Logger2.log("ssss");
    }

    /**
     * Returns for an empty path. Otherwise it encodes the file on a background thread and sends it
     * to the upload_face endpoint.
     */
    public void uploadAvatar(String path) {
        if (StringUtils.isEmpty(path)) return;
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=upload_face");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The encoded file is sent as a data URI with a JPEG media type, whatever
                    // format the file actually has.
                    request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(path));
                    request.setCallback(new HttpRequest.Callback() {
                        @Override
                        public void onError(String errorMessage) {

                        }

                        @Override
                        public void onSuccess(ApiResponse response) {
                            // A 200 status triggers loadMore. Any other status, and every error
                            // callback, are ignored.
                            if (response.status == 200) loadMore();
                        }
                    });
                    request.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log(e.getMessage());
                    showToast(e.getMessage());
                }
            }
        }).start();

    }
}
