/*
 * Shows the home feed of posts and answers, through EventBus, what the list rows ask for: image
 * preview, commenting and replying, deleting posts or comments, opening a user's page and
 * redrawing. Each load calls the index API with the adapter's page counter raised by one, then
 * appends the results to the same PostListAdapter. A row event only records its target in
 * selectedTieZi or selectedPinglun and sets pinglunMode or deleteMode. The send button and the
 * delete dialog then act on whatever those fields hold, so the event has to come before the tap.
 * Network callbacks reach fields and the UI thread through small static accessors and runOnUi.
 */
package app.ui.main;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import app.fans.adapter.PostListAdapter;
import app.common.ActivityStack;
import app.common.AppConfig;
import app.base.BaseListActivity;
import app.adapter.DataAdapter;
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
import app.event.UpdateEvent;
import app.event.UserPageEvent;
import app.global.SessionStore;

import com.luck.picture.lib.PictureSelector;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.activity.MainActivity;
import com.hi99520.jiaoyou.android.activity.UserPageActivity;
import com.hi99520.jiaoyou.android.bean.PinglunBean;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The fragment_main layout supplies et_pinglun, rl_send and btn_send, which the xUtils annotations
 * below bind to fields and to sendPinglun.
 */
@ContentView(R.layout.fragment_main)
public class MainFragment extends BaseListFragment {

    public static final String TAG = "MainFragment";

    /**
     * Selects what sendPinglun posts: TYPE_TIEZI comments on selectedTieZi and TYPE_PINGLUN
     * replies to selectedPinglun. It stays 0 until a comment event arrives, and with 0 a send with
     * text matches neither branch, so nothing is sent.
     */
    public int pinglunMode;
    public static final int TYPE_TIEZI = 1;
    public static final int TYPE_PINGLUN = 2;

    /**
     * One text box serves both post comments and replies; it is cleared only after a send the
     * server accepts.
     */
    @ViewInject(R.id.et_pinglun)
    public EditText pinglunInput;

    // 1 deletes the selected post, 2 deletes the selected comment
    public static int deleteMode = 1;

    /**
     * Post last targeted by a comment tap or a long press. Both sendPinglun and deleteSelectedItem
     * read it, and it is set to null after a successful post delete.
     */
    public TieZiBean selectedTieZi;
    /**
     * Comment last targeted by a reply tap or a delete request. Nothing in this class resets it,
     * so a later reply or delete reuses the same comment until a new event replaces it.
     */
    public PinglunBean selectedPinglun;

    /**
     * Bar that holds the input and the send button. Comment events show it; a touch scroll, a
     * refresh and an accepted send hide it.
     */
    @ViewInject(R.id.rl_send)
    public ViewGroup sendLayout;

    @ViewInject(R.id.btn_send)
    public TextView sendButton;

    private void resetState() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * After the base setup, installs a PostListAdapter as adapter. Other handlers cast adapter
     * back to PostListAdapter, so those casts depend on this assignment.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        adapter = new PostListAdapter(getActivity());
        listView.setAdapter(adapter);

        // Only a finger drag acts: it hides the keyboard and the send bar through runOnUi. The
        // typed text is left in the box, so reopening the bar shows it again. Fling and idle
        // states are only logged.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Logger2.log(scrollState + "--");
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        Logger2.log("SCROLL_STATE_FLING");

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:

                        Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
                        postScrollHide(MainFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                getSendLayout(MainFragment.this).setVisibility(View.GONE);
                            }
                        });


                        break;
                    case SCROLL_STATE_IDLE:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
    }

    /**
     * Turns the post's comma-separated pic string into one LocalMedia per entry and opens the
     * external preview at the tapped index. For example, pic "a.jpg,b.jpg" with position 1 gives
     * two items, each prefixed with AppConfig.baseUrl, and the preview opens on b.jpg.
     */
    @Subscribe
    public void onHandleImageShow(ImageShowEvent imageShowEvent) {
        TieZiBean tieZiBean = (TieZiBean) imageShowEvent.value;

        int position = imageShowEvent.position;
        // String.split keeps the leading entry, so an empty pic still yields one entry, which
        // becomes baseUrl alone.
        String[] ps = tieZiBean.pic.split(",");
        List<LocalMedia> selectList = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            LocalMedia localMedia = new LocalMedia();
            String url = ps[i];
            // An entry that already starts with "http" is kept as an absolute URL; any other entry
            // is treated as a path relative to baseUrl.
            if (!url.startsWith("http")) url = AppConfig.baseUrl + url;
            url = url.replace("uploaupload_pic", "upload_pic");
            Logger2.log(url);
            localMedia.R(url);
            selectList.add(localMedia);
        }

        // open the image preview at the tapped position
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .loadImageEngine(ImageConfig.options()).openExternalPreview(position, selectList);

    }

    /**
     * Records the comment, opens the shared confirm dialog and switches deleteMode to 2, so a
     * confirm removes this comment rather than selectedTieZi. deleteMode is static, so every
     * MainFragment instance shares it.
     */
    @Subscribe
    public void handDeletePinglun(DeletePinglunEvent deletePinglunEvent) {
        selectedPinglun = (PinglunBean) deletePinglunEvent.value;
        showDeleteDialog();
        deleteMode = 2;
    }

    /**
     * Records the long-pressed post and sets deleteMode to 1 before opening the dialog, so a
     * confirm sends the post delete request for selectedTieZi.
     */
    @Subscribe
    public void onHandleLongClickEvent(LongClickEvent longClickEvent) {
        selectedTieZi = (TieZiBean) longClickEvent.value;
        deleteMode = 1;
        showDeleteDialog();
    }

    /**
     * Posted by deleteSelectedItem once the server accepts a comment delete; the adapter receives
     * both the deleted comment and the server's current comment list.
     */
    @Subscribe
    public void handlePinglunDeleteEvent(PinglunDeleteEvent pinglunDeleteEvent) {

        PinglunBean pinglun = pinglunDeleteEvent.pinglun;
        List<PinglunBean> list = (List<PinglunBean>) pinglunDeleteEvent.value;

        ((PostListAdapter) adapter).updateComments(pinglun, list);
    }

    /**
     * Acts only when MainActivity is on top of ActivityStack or this fragment is
     * MainActivity.currentFragment. It hides the keyboard through the decor view's window token
     * and does nothing while the window has no decor view.
     */
    public void hideKeyboard() {
        if (ActivityStack.getInstance().peek() instanceof MainActivity ||
                MainActivity.currentFragment == this) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    /**
     * Uses the same guard as hideKeyboard. It focuses the field first so that SHOW_FORCED opens
     * the keyboard for that field.
     */
    public void showKeyboard(final EditText editText) {
        if (ActivityStack.getInstance().peek() instanceof MainActivity ||
                MainActivity.currentFragment == this) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            Logger2.log("aaa");
        }
    }


    /**
     * Closes any open comment bar on the UI thread, then requests the next page of posts.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getSendLayout(MainFragment.this).setVisibility(View.GONE);
                hideKeyboard();
            }
        });


        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=index&extra=index");
        // The counter is raised before the request is built, so a counter at 1 sends page=2 and
        // stays at 2 whatever the response.
        request.addParam("page", (++adapter.page) + "");
        request.setDataClass(TieZiBean.class);
        request.setShowLoading(false);
        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                stopRefresh();
                // Rows change only on status 200 with a non-empty list, and they are appended with
                // addAll. stopRefresh runs on both success and error, so the refresh indicator
                // ends either way.
                if(response.status==200){
                    List<TieZiBean> list = (List<TieZiBean>) response.list;
                    if(list!=null&&list.size()>0){
                        getTieZiAdapterForAppend(MainFragment.this).addAll(list);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                stopRefresh();
            }
        });
        request.send();
    }

    /**
     * This accessor and the static ones below let the anonymous callbacks reach fields and runOnUi
     * through an explicit MainFragment argument. Several of them return the same adapter under
     * different names.
     */
    public static ViewGroup getSendLayout(MainFragment mainFragment) {
        return mainFragment.sendLayout;
    }

    public static void postScrollHide(MainFragment mainFragment, Runnable runnable) {
        mainFragment.runOnUi(runnable);
    }

    public static DataAdapter getTieZiAdapter(MainFragment main) {
        return main.adapter;
    }

    public static TieZiBean getSelectedTieZi(MainFragment main) {
        return main.selectedTieZi;
    }

    /**
     * Builds a new DeleteTieziAlert on each call. Cancel only dismisses it; delete dismisses it
     * and then runs deleteSelectedItem, which checks deleteMode at tap time to decide what to
     * remove.
     */
    private void showDeleteDialog() {
        final DeleteTieziAlert deleteTieziAlert = new DeleteTieziAlert(getActivity());
        deleteTieziAlert.showAlert();
        deleteTieziAlert.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTieziAlert.dismiss();
            }
        });

        deleteTieziAlert.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTieziAlert.dismiss();
                confirmDelete(MainFragment.this);
            }
        });

    }

    /**
     * Puts sendPinglun in post-comment mode for this post, then shows the send bar and the
     * keyboard on the shared input. selectedPinglun keeps its old value.
     */
    @Subscribe
    public void onHandlePinglunEvent(PinglunEvent pinglunEvent) {
        selectedTieZi = (TieZiBean) pinglunEvent.value;
        pinglunMode = TYPE_TIEZI;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getSendLayout(MainFragment.this).setVisibility(View.VISIBLE);
                showKeyboard(getPinglunInput(MainFragment.this));
            }
        });


    }

    /**
     * Puts sendPinglun in reply mode for this comment and opens the same send bar. selectedTieZi
     * keeps its old value, so a long press still targets the last post.
     */
    @Subscribe
    public void onHandlePinglunComEvent(PinglunComEvent pinglunComEvent) {
        selectedPinglun = (PinglunBean) pinglunComEvent.value;
        pinglunMode = TYPE_PINGLUN;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getSendLayout(MainFragment.this).setVisibility(View.VISIBLE);
                showKeyboard(getPinglunInput(MainFragment.this));
            }
        });

    }

    /**
     * When the input is empty, the method only shows a toast saying a comment cannot be empty and
     * sends nothing. Otherwise pinglunMode picks the branch, and both branches post to the same
     * pinglun endpoint.
     */
    @Event(R.id.btn_send)
    private void sendPinglun(View view) {
        String content = pinglunInput.getText().toString();

        if (StringUtils.isEmpty(content)) {
            showToast("评论内容不能为空");
        } else {
            if (pinglunMode == TYPE_TIEZI) {
                // With no target post, nothing is sent and the typed text stays.
                if (selectedTieZi==null) return;
                HttpRequest request = HttpRequest.create();
                request.setUrl("/api.php?mod=index&extra=pinglun");
                request.addParam("content", content);
                request.addParam("nid", selectedTieZi.nid);
                // Asks HttpRequest to parse the response's pinglun_list into PinglunBean objects;
                // onSuccess then reads them from response.extras under that key.
                request.parseList("pinglun_list", PinglunBean.class);
                request.setCallback(new HttpRequest.Callback() {
                    @Override
                    public void onSuccess(final ApiResponse response) {
                        postPinglunSent(MainFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                // A refusal keeps the text and the send bar, as a failed request does. Otherwise
                                // the first entry of pinglun_list and the whole list go to updateComments.
                                List<PinglunBean> list = (List<PinglunBean>) response.extras.get("pinglun_list");
                                if (response.status != 200 || list == null || list.isEmpty()) return;
                                hideKeyboard();
                                getPinglunInput(MainFragment.this).setText("");
                                getSendLayout(MainFragment.this).setVisibility(View.GONE);
                                ((PostListAdapter) getPinglunAdapter(MainFragment.this)).updateComments(list.get(0), list);
                            }
                        });

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
                request.send();
            } else if (pinglunMode == TYPE_PINGLUN) {
                if (selectedPinglun==null) return;
                HttpRequest request = HttpRequest.create();
                request.setUrl("/api.php?mod=index&extra=pinglun");
                request.addParam("content", content);
                request.addParam("nid", selectedPinglun.nid);
                // Adding comment_id to the post's nid is what makes the server treat this request
                // as a reply to that comment, not a new top-level comment.
                request.addParam("comment_id", selectedPinglun.comment_id);

                request.parseList("pinglun_list", PinglunBean.class);
                request.setCallback(new HttpRequest.Callback() {
                    @Override
                    public void onSuccess(final ApiResponse response) {
                        postPinglunReplySent(MainFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                // Applies the same acceptance check, cleanup and updateComments
                                // call as the post branch, using the server's list and its first
                                // entry.
                                List<PinglunBean> list = (List<PinglunBean>) response.extras.get("pinglun_list");
                                if (response.status != 200 || list == null || list.isEmpty()) return;
                                hideKeyboard();
                                getPinglunInput(MainFragment.this).setText("");
                                getSendLayout(MainFragment.this).setVisibility(View.GONE);
                                ((PostListAdapter) getPinglunAdapterForReply(MainFragment.this)).updateComments(list.get(0), list);
                            }
                        });


                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
                request.send();
            }
        }
    }

    public static DataAdapter getTieZiAdapterForCheck(MainFragment main) {
        return main.adapter;
    }

    /**
     * Runs when the dialog's delete button is tapped. deleteMode picks the request, and a null
     * target for that mode means nothing is sent.
     */
    private void deleteSelectedItem() {
        if (deleteMode == 1) {
            if (selectedTieZi == null) return;
            HttpRequest request = HttpRequest.create();
            request.setUrl("/api.php?mod=tiezi&extra=delete");
            request.addParam("nid", selectedTieZi.nid);
            request.setCallback(new HttpRequest.Callback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    stopRefresh();
                    if (response.status == 200) {
                        // The post is removed locally only after status 200 and only when the
                        // adapter has rows. remove matches the selected object by equals, and
                        // clearing selectedTieZi afterwards makes a repeat confirm return early.
                        if(getTieZiAdapterForCheck(MainFragment.this).items!=null&&getTieZiAdapter(MainFragment.this).items.size()>0){
                            getTieZiAdapterForRemove(MainFragment.this).items.remove(getSelectedTieZi(MainFragment.this));
                            setSelectedTieZi(MainFragment.this, null);
                            // The redraw goes through runOnUi so that notifyDataSetChanged runs on
                            // the UI thread.
                            postDeleteRefresh(MainFragment.this, new Runnable() {
                                @Override
                                public void run() {
                                    getTieZiAdapterForRefresh(MainFragment.this).notifyDataSetChanged();
                                }
                            });

                        }
                    }

                }

                @Override
                public void onError(String msg) {

                    stopRefresh();
                }
            });
            request.send();

        } else if (deleteMode == 2) {
            if (selectedPinglun == null) return;
            HttpRequest request = HttpRequest.create();
            request.setUrl("/api.php?mod=index&extra=delete_pinglun");
            request.addParam("nid", selectedPinglun.nid);
            request.addParam("comment_id", selectedPinglun.comment_id);
            request.parseList("pinglun_list", PinglunBean.class);
            request.setCallback(new HttpRequest.Callback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    // A comment delete leaves the list alone here. On status 200 it posts
                    // PinglunDeleteEvent with the still-selected comment and the server's list,
                    // and handlePinglunDeleteEvent applies them.
                    if (response.status == 200) {
                        List<PinglunBean> list = (List<PinglunBean>) response.extras.get("pinglun_list");
                        EventBus.getDefault().post(new PinglunDeleteEvent(getSelectedPinglun(MainFragment.this), list));
                    }


                }

                @Override
                public void onError(String msg) {

                }
            });
            request.send();

        }

    }

    /**
     * Static entry point that the dialog's delete listener calls.
     */
    public static void confirmDelete(MainFragment main) {
        main.deleteSelectedItem();
    }

    private void showTieZiMenu() {
        if (selectedTieZi == null) return;
        showDeleteDialog();
    }

    public static void postDeleteRefresh(MainFragment main, Runnable runnable) {
        main.runOnUi(runnable);
    }

    public static TieZiBean setSelectedTieZi(MainFragment main, TieZiBean tieZi) {
        return main.selectedTieZi = tieZi;
    }

    public static DataAdapter getTieZiAdapterForRemove(MainFragment main) {
        return main.adapter;
    }

    public static DataAdapter getTieZiAdapterForRefresh(MainFragment main) {
        return main.adapter;
    }

    public static PinglunBean getSelectedPinglun(MainFragment main) {
        return main.selectedPinglun;
    }

    public static DataAdapter getTieZiAdapterForAppend(MainFragment main) {
        return main.adapter;
    }

    public static EditText getPinglunInput(MainFragment main) {
        return main.pinglunInput;
    }

    public static DataAdapter getPinglunAdapter(MainFragment main) {
        return main.adapter;
    }

    public static void postPinglunSent(MainFragment main, Runnable runnable) {
        main.runOnUi(runnable);
    }

    public static DataAdapter getPinglunAdapterForReply(MainFragment main) {
        return main.adapter;
    }

    public static void postPinglunReplySent(MainFragment main, Runnable runnable) {
        main.runOnUi(runnable);
    }

    /**
     * The uid must be non-null, because equals is called on it.
     */
    @Subscribe
    public void goUserPageEvent(UserPageEvent pageEvent) {
        String uid = (String) pageEvent.value;
        // The current user's own id opens MainActivity with type "2" and then cancels this
        // activity's managed tasks. Any other id opens UserPageActivity for that uid.
        if (uid.equals(SessionStore.currentUser.uid)) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            ((BaseListActivity) getActivity()).cancelManagedTasks();
        } else {
            Intent intent = new Intent(getActivity(), UserPageActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * After the base handling, calls loadMore each time the fragment becomes invisible.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        loadMore();
    }

    public static DataAdapter getAdapterForUpdate(MainFragment main) {
        return main.adapter;
    }

    /**
     * Redraws every row from the adapter's current items on the UI thread; no request is sent.
     */
    @Subscribe
    public void handUpdate(UpdateEvent event) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getAdapterForUpdate(MainFragment.this).notifyDataSetChanged();
            }
        });
    }
}
