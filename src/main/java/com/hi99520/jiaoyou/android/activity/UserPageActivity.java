/*
 * Shows one user's profile: a header with avatar, nickname, post count and fan count above a paged
 * list of that user's posts, plus a comment bar for replying to a post or to a comment. One
 * request with target_uid and the next page number fills both the header and the list. List rows
 * report taps through EventBus events. The handlers record the selected post or comment together
 * with a mode, and sendPinglun or deleteSelected act on that state later. The subscription is
 * registered in onViewReady and removed in onReleaseResources. Static accessors at the end hand
 * fields and the adapter to the network callbacks.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.DataAdapter;
import app.base.BaseListActivity;
import app.common.ActivityStack;
import app.common.AppConfig;
import app.dialog.DeleteTieziAlert;
import app.event.DeletePinglunEvent;
import app.event.ImageShowEvent;
import app.event.LongClickEvent;
import app.event.PinglunComEvent;
import app.event.PinglunDeleteEvent;
import app.event.PinglunEvent;
import app.event.UpdateEvent;
import app.event.UserPageEvent;
import app.fans.adapter.PostListAdapter;
import app.global.SessionStore;
import app.image.ImageConfig;
import app.util.Logger2;
import app.net.HttpRequest;
import app.net.response.ApiResponse;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.PinglunBean;
import com.hi99520.jiaoyou.android.bean.TieZiBean;
import com.hi99520.jiaoyou.android.bean.UserBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人主页
 */
@ContentView(R.layout.fragment_my)
public class UserPageActivity extends BaseListActivity{

	/**
	 * Static, so one value is shared by every open profile page. It tells deleteSelected whether
	 * to delete selectedTieZi (MODE_TIEZI) or selectedComment (MODE_COMMENT), and it starts as
	 * MODE_TIEZI.
	 */
	public static int actionType = 1;
	public static final int MODE_TIEZI = 1;
	public static final int MODE_COMMENT = 2;

	/**
	 * This is separate from actionType: it tells sendPinglun what the reply targets. It starts at
	 * 0, which matches neither mode, so sending does nothing until a PinglunEvent or
	 * PinglunComEvent sets it.
	 */
	public int commentMode;

	public static final String TAG = "MyFragment";
	public ViewGroup headerView;

	public UserBean userInfo;
	public TieZiBean selectedTieZi;
	public PinglunBean selectedComment;
	public String uid;

	public ImageView avatarView;
	public TextView nicknameView;
	public TextView fansView;
	public TextView publishView;

	@ViewInject(R.id.et_pinglun)
	public EditText commentInput;

	@ViewInject(R.id.rl_send)
	public ViewGroup commentBar;

	@ViewInject(R.id.btn_send)
	public TextView sendButton;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sent as target_uid in loadData; it is null if the caller passed no "uid" extra.
		uid = getIntent().getStringExtra("uid");

		// The header is inflated without a parent and added to the list. The avatar and text views
		// are therefore looked up inside it, not in the activity layout.
		headerView = (ViewGroup) View.inflate(this, R.layout.view_user_page_header, null);
		final View leftButton = headerView.findViewById(R.id.btn_left);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		emptyText = "很遗憾，还没发布任何东西哦";

		avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
		nicknameView = (TextView)headerView.findViewById(R.id.tv_nickname);
		fansView = (TextView)headerView.findViewById(R.id.tv_my_fans);
		publishView = (TextView)headerView.findViewById(R.id.tv_my_publish);

		adapter = new PostListAdapter(this);
		listView.setAdapter(adapter);
		listView.addHeaderView(headerView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				Logger2.log(scrollState + "--");
				switch (scrollState) {
					// 当屏幕停止滚动时为0
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						break;
					// 当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
						break;
					// 由于用户的操作，屏幕产生惯性滑动时为2
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						Logger2.log("SCROLL_STATE_FLING");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//应该去除评论条了
								hideKeyboard2();
								commentBar.setVisibility(View.GONE);
							}
						});

						break;
					default:

						break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * Writes userInfo into the header on the UI thread. Each view is set only when its value is
	 * non-empty, so an empty field keeps the old text. A face path without an "http" prefix gets
	 * AppConfig.baseUrl prepended and is written back into userInfo.face. A second call then sees
	 * the prefix and does not add it again.
	 */
	private void bindUserInfo(){
		if (userInfo == null)return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils.isEmpty(userInfo.face)){
					if (!userInfo.face.startsWith("http")){
						userInfo.face = AppConfig.baseUrl + userInfo.face;
					}
					Glide.with(UserPageActivity.this).load(userInfo.face).into(avatarView);
				}

				if (!StringUtils.isEmpty(userInfo.nickname)){
					nicknameView.setText(userInfo.nickname);
				}

				if (!StringUtils.isEmpty(userInfo.tiezi_num)){
					publishView.setText(userInfo.tiezi_num);
				}

				if (!StringUtils.isEmpty(userInfo.fans_num)){
					fansView.setText(userInfo.fans_num);
				}
			}
		});
	}


	private void showActionDialog(){
		final DeleteTieziAlert alert = new DeleteTieziAlert(this);
		alert.showAlert();

		alert.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alert.dismiss();
			}
		});

		// deleteSelected reads actionType and the selection when the button is tapped, not when
		// the dialog opened.
		alert.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alert.dismiss();
				deleteSelected();
			}
		});
	}

	private void deleteSelected(){
		if (actionType == MODE_TIEZI){
			if (selectedTieZi == null){
				return;
			}

			HttpRequest request = HttpRequest.create();
			request.setUrl("/api.php?mod=tiezi&extra=delete");
			request.addParam("nid",selectedTieZi.nid);
			request.setCallback(new HttpRequest.Callback() {
				@Override
				public void onError(String msg) {
					UserPageActivity.this.finishRefresh();
				}

				@Override
				public void onSuccess(ApiResponse response) {
					UserPageActivity.this.finishRefresh();
					// Success needs status 200 and a non-empty list. Only then is the post dropped
					// from the adapter and the selection cleared, with the refresh done on the UI
					// thread.
					if (response.status == 200){
						if (response.list == null || response.list.size() <= 0)return;

						//删除一个东西，更新界面
						adapterForRemove(UserPageActivity.this).items.remove(selectedTieZi);
						selectedTieZi = null;
						UserPageActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapterForNotify(UserPageActivity.this).notifyDataSetChanged();
							}
						});

					}
				}
			});
			request.send();

		}else if (actionType == MODE_COMMENT){
			if (selectedComment == null){
				return;
			}
			HttpRequest request = HttpRequest.create();
			request.setUrl("/api.php?mod=index&extra=delete_pinglun");
			request.addParam("nid", selectedComment.nid);
			request.addParam("comment_id",selectedComment.comment_id);
			// The server replies with the updated comment list. It is posted as a
			// PinglunDeleteEvent, which this activity's own handlePinglunDeleteEvent receives and
			// passes to the adapter.
			request.parseList("pinglun_list",PinglunBean.class);
			request.setCallback(new HttpRequest.Callback() {
				@Override
				public void onError(String msg) {

				}

				@Override
				public void onSuccess(ApiResponse response) {
					if (response.status == 200){
						List<PinglunBean> commentsList = (List<PinglunBean>) response.extras.get("pinglun_list");
						EventBus.getDefault().post(new PinglunDeleteEvent(selectedComment,commentsList));
					}
				}
			});
			request.send();

		}
	}

	@Override
	public void loadData() {
		super.loadData();

		//加载之前第一件事就是发消息，将入口视图隐藏起来
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				commentBar.setVisibility(View.GONE);
				hideKeyboard2();
			}
		});

		HttpRequest request = HttpRequest.create();
		request.setUrl("/api.php?mod=user&extra=index");
		request.addParam("target_uid",uid);
		request.setShowLoading(false);
		request.parseObject("user_info",UserBean.class);
		request.parseList("tiezi_list",TieZiBean.class);

		request.parseObject("tiezi_total",String.class);
		// The counter is incremented before its value is sent, so it already holds the requested
		// page. From 0, the request asks for page 1.
		request.addParam("page","" + ++adapter.page);

		request.setCallback(new HttpRequest.Callback() {
			@Override
			public void onError(String msg) {
				UserPageActivity.this.finishRefresh();
			}

			@Override
			public void onSuccess(ApiResponse response) {
				UserPageActivity.this.finishRefresh();

				UserBean userBean = (UserBean) response.extras.get("user_info");
				// The header changes only when user_info comes back, and posts are appended only
				// when the page has any. An empty page leaves the list as it is.
				if (userBean != null){
					UserPageActivity.setUser(UserPageActivity.this,userBean);
					UserPageActivity.refreshHeader(UserPageActivity.this);
				}

				List<TieZiBean> tieziList = (List<TieZiBean>) response.extras.get("tiezi_list");
				if (tieziList != null && tieziList.size() > 0){
					UserPageActivity.adapterForTieZiList(UserPageActivity.this).addAll(tieziList);
				}
			}
		});
		request.send();
	}

	/**
	 * 用于删除评论后，数据更新
	 * @param event
	 */
	@Subscribe
	public void handlePinglunDeleteEvent(PinglunDeleteEvent event) {
		// event.value carries the comment list from the delete request, and event.pinglun the
		// comment that was deleted.
		PinglunBean pinglunBean = event.pinglun;
		List<PinglunBean> list = (List<PinglunBean>) event.value;
		((PostListAdapter)adapter).updateComments(pinglunBean,list);
	}


	@Subscribe
	public void handUpdate(UpdateEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapterForRefresh(UserPageActivity.this).notifyDataSetChanged();
			}
		});
	}

	@Subscribe
	public void handDeletePinglun(DeletePinglunEvent event){
		// actionType is set after the dialog is shown. This still works because deleteSelected
		// only reads it when the delete button is tapped.
		selectedComment = (PinglunBean) event.value;
		showActionDialog();
		actionType = MODE_COMMENT;
	}

	@Subscribe
	public void onHandlePinglunEvent(PinglunEvent event){
		// Replying to a post: the next send uses this post's nid without a comment_id.
		selectedTieZi = (TieZiBean) event.value;
		commentMode = MODE_TIEZI;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				commentBar.setVisibility(View.VISIBLE);
				showKeyboard(commentInput);
			}
		});
	}

	@Subscribe
	public void onHandlePinglunComEvent(PinglunComEvent event){
		selectedComment = (PinglunBean) event.value;
		commentMode  = MODE_COMMENT;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				commentBar.setVisibility(View.VISIBLE);
				showKeyboard(commentInput);
			}
		});
	}

	@Subscribe
	public void onHandleLongClickEvent(LongClickEvent event){
		// A long press on a post arms deletion of that post.
		selectedTieZi = (TieZiBean) event.value;
		actionType = MODE_TIEZI;
		showActionDialog();
	}

	@Subscribe
	public void onHandleImageShow(ImageShowEvent event){
		// tie.pic holds comma-separated image paths. Each relative path gets AppConfig.baseUrl
		// prepended, and any "uploaupload_pic" segment becomes "upload_pic". position indexes into
		// this list. For example, two paths separated by a comma give two entries, and the tapped
		// one opens first.
		TieZiBean tie = (TieZiBean) event.value;
		int position = event.position;

		// 预览图片
		String[] images = tie.pic.split(",");
		List<LocalMedia> selectList = new ArrayList<>();
		for (int i = 0; i < images.length; i++) {
			LocalMedia localMedia = new LocalMedia();
			String url = images[i];
			if (!url.startsWith("http")){
				url = AppConfig.baseUrl + url;
			}
			String previewUrl = url.replace("uploaupload_pic","upload_pic");
			Logger2.log(previewUrl);
			localMedia.R(previewUrl);
			selectList.add(localMedia);
		}

		PictureSelector.create(this)
				.themeStyle(R.style.picture_default_style)
				.loadImageEngine(ImageConfig.options())
				.openExternalPreview(position, selectList);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the page returns to the foreground, for example after coming back from
		// another profile.
		refreshData();
	}

	@Subscribe
	public void goUserPageEvent(UserPageEvent event) {
		String uid = (String) event.value;
		// This relies on SessionStore.currentUser being set, which the splash flow does. Tapping
		// your own name opens MainActivity with "type" "2" instead of stacking a profile. Any
		// other uid opens a new UserPageActivity on top of this one.
		if (uid.equals(SessionStore.currentUser.uid)) {
			//是当前登录用户
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("type","2");
			startActivity(intent);
			cancelManagedTasks();

		} else {
			//不是当前登录用户
			Intent intent = new Intent(this, UserPageActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}

	@Override
	public void onReleaseResources() {
		super.onReleaseResources();
		// Pairs with the register in onViewReady, so a closed page no longer receives row events.
		EventBus.getDefault().unregister(UserPageActivity.this);
	}

	@Override
	public void onViewReady() {
		super.onViewReady();
		EventBus.getDefault().register(UserPageActivity.this);
	}

	@Event(R.id.btn_send)
	private void sendPinglun(View view){
		//发送评论
		String content = commentInput.getText().toString();
		// Blank input is refused with a toast before any request is built.
		if (StringUtils.isEmpty(content)){
			toast("评论内容不能为空");
			return;
		}

		// Both modes call the same endpoint. A post reply sends only nid, while a comment reply
		// also sends comment_id. The first entry of the returned list is passed together with the
		// full list to updateComments.
		if (commentMode == MODE_TIEZI) {
			//帖子评论
			if (selectedTieZi == null)return;
			HttpRequest request = HttpRequest.create();
			request.setUrl("/api.php?mod=index&extra=pinglun");
			request.addParam("content",content);
			request.addParam("nid",selectedTieZi.nid);
			request.parseList("pinglun_list",PinglunBean.class);

			request.setCallback(new HttpRequest.Callback() {
				@Override
				public void onError(String msg) {

				}

				@Override
				public void onSuccess(ApiResponse response) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<PinglunBean> pinglunList = (List<PinglunBean>) response.extras.get("pinglun_list");
							// A refusal keeps the text and the comment bar, as a failed request does.
							if (response.status != 200 || pinglunList == null || pinglunList.isEmpty()) return;
							hideKeyboard2();
							commentInput.setText("");
							commentBar.setVisibility(View.GONE);

							((PostListAdapter)adapterForComments(UserPageActivity.this)).updateComments(pinglunList.get(0),pinglunList);
						}
					});

				}
			});

			request.send();
		}else if (commentMode == MODE_COMMENT) {
			if (selectedComment == null)return;

			HttpRequest request = HttpRequest.create();
			request.setUrl("/api.php?mod=index&extra=pinglun");
			request.addParam("content",content);
			request.addParam("nid",selectedComment.nid);
			request.addParam("comment_id",selectedComment.comment_id);
			request.parseList("pinglun_list",PinglunBean.class);

			request.setCallback(new HttpRequest.Callback() {
				@Override
				public void onError(String msg) {

				}

				@Override
				public void onSuccess(ApiResponse response) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<PinglunBean> pinglunList = (List<PinglunBean>) response.extras.get("pinglun_list");
							// A refusal keeps the text and the comment bar, as a failed request does.
							if (response.status != 200 || pinglunList == null || pinglunList.isEmpty()) return;
							hideKeyboard2();
							commentInput.setText("");
							commentBar.setVisibility(View.GONE);

							((PostListAdapter)adapterForComment(UserPageActivity.this)).updateComments(pinglunList.get(0),pinglunList);
						}
					});

				}
			});

			request.send();
		}


	}

	// 关闭软键盘2
	public void hideKeyboard2() {
		// Acts only when a UserPageActivity is on top of ActivityStack. A page further down the
		// stack that still receives events leaves the keyboard alone.
		if (!(ActivityStack.getInstance().peek() instanceof UserPageActivity)){
			return;
		}
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		View v = this.getWindow().peekDecorView();
		//隐藏软键盘
		if (v != null) {
			// Hiding uses the decor view's window token, and it is skipped if the window has no
			// decor view yet.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		Logger2.log("bbbb");
	}


	public void showKeyboard(final EditText editText) {
		// The same top-of-stack check as hideKeyboard2 applies here.
		if (!(ActivityStack.getInstance().peek() instanceof UserPageActivity)){
			return;
		}
		//设置可获得焦点
		editText.requestFocus();
		//无论如何都强制打开软键盘
		InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard rather than forcing it open, so it flips whatever
		// state the keyboard is in at that moment.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		Logger2.log("ssss");
	}

	/**
	 * These static helpers only read or write fields of the given activity. They are how the
	 * anonymous callbacks above reach the instance.
	 */
	public static ViewGroup getCommentBar(UserPageActivity act){
		return act.commentBar;
	}

	public static TieZiBean getSelectedTieZi(UserPageActivity act){
		return act.selectedTieZi;
	}

	public static TieZiBean setSelectedTieZi(UserPageActivity act,TieZiBean bean){
		act.selectedTieZi = bean;
		return bean;
	}

	public static ImageView getAvatarView(UserPageActivity act){
		return act.avatarView;
	}

	public static TextView getNicknameView(UserPageActivity act){
		return act.nicknameView;
	}

	public static TextView getPublishView(UserPageActivity act){
		return act.publishView;
	}

	public static TextView getFansView(UserPageActivity act){
		return act.fansView;
	}

	public static UserBean getUser(UserPageActivity act){
		return act.userInfo;
	}

	/**
	 * Returns the bean it stored, and the caller ignores that return value.
	 */
	public static UserBean setUser(UserPageActivity act,UserBean bean){
		act.userInfo = bean;
		return bean;
	}

	public static PinglunBean getSelectedComment(UserPageActivity act){
		return act.selectedComment;
	}

	public static EditText getCommentInput(UserPageActivity act){
		return act.commentInput;
	}

	/**
	 * Delegates to bindUserInfo, which returns at once while userInfo is still null.
	 */
	public static void refreshHeader(UserPageActivity act){
		act.bindUserInfo();
	}



	/**
	 * Every adapterFor* method returns the same act.adapter. The names differ only by the call
	 * site that uses them.
	 */
	public static DataAdapter adapterForRemove(UserPageActivity act){
		return act.adapter;
	}

	public static DataAdapter adapterForRefresh(UserPageActivity act){
		return act.adapter;
	}

	public static DataAdapter adapterForTieZiList(UserPageActivity act){
		return act.adapter;
	}

	public static DataAdapter adapterForComment(UserPageActivity act){
		return act.adapter;
	}

	public static DataAdapter adapterForNotify(UserPageActivity act){
		return act.adapter;
	}
	public static DataAdapter adapterForComments(UserPageActivity act){
		return act.adapter;
	}

}
