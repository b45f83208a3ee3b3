/*
 * Decides which screen the app opens first. With no stored "auth" value it goes straight to login.
 * Otherwise it fetches the current user, keeps it in SessionStore.currentUser, and routes either
 * to login, with a "type" extra naming what the account still lacks, or to the main screen.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseListActivity;
import app.global.SessionStore;
import app.net.HttpRequest;
import app.net.response.ApiResponse;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.UserBean;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_spash)
public class SpashActivity extends BaseListActivity{

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An absent or empty "auth" preference counts as logged out, and no request is sent.
		String auth = SPUtils.getInstance().getString("auth");
		if (StringUtils.isEmpty(auth)){
			//表示没有登录
			startActivityOf(LoginActivity.class);
			cancelManagedTasks();
		}else{
			loadData();
		}
	}

	@Override
	public void loadData() {
		super.loadData();

		HttpRequest request = HttpRequest.create();
		request.setUrl("/api.php?mod=user&extra=index");
		request.setShowLoading(false);
		// The parser maps the "user_info" field into a UserBean and stores it in response.extras
		// under the same key, which is where onSuccess reads it.
		request.parseObject("user_info",UserBean.class);
		request.setCallback(new HttpRequest.Callback() {
			@Override
			public void onError(String msg) {
				SpashActivity.this.finishRefresh();
				// Without the user the app cannot go on: login opens, as with no session.
				startActivityOf(LoginActivity.class);
				SpashActivity.this.cancelManagedTasks();
			}

			@Override
			public void onSuccess(ApiResponse response) {
				SpashActivity.this.finishRefresh();
				UserBean userBean = (UserBean) response.extras.get("user_info");
				// A reply without user_info is routed through onError, so it ends on the login
				// screen just like a failed request.
				if (userBean == null) {
					onError(response.info);
					return;
				}
				// The user is stored before navigation, so whichever screen opens next can read
				// it.
				SessionStore.currentUser = userBean;
				SpashActivity.this.cancelManagedTasks();
				// The phone check runs first: a user with no phone gets "type" "1" whatever the
				// unionid holds. Only a user with both phone and unionid reaches MainActivity. For
				// example, phone set and unionid empty gives "type" "2".
				if (StringUtils.isEmpty(userBean.phone)){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					intent.putExtra("type","1");
					startActivity(intent);
				}else if (StringUtils.isEmpty(userBean.unionid)){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					intent.putExtra("type","2");
					startActivity(intent);
				}else{
					startActivityOf(MainActivity.class);
				}

			}
		});
		request.send();
	}
}
