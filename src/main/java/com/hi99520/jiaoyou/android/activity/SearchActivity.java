/*
 * Searches users by phone number and lists the results under a search header. onCreate installs a
 * SearchFansAdapter whose add callback opens AddFansMessageActivity for the chosen user. It also
 * adds the header that holds the search box and wires the keyboard action to searchUser, which
 * appends the returned user_data on status 200. loadData requests new_friend pages, moving
 * adapter.page on by one per call and appending any list that comes back. Because the header sits
 * at list position 0, item clicks subtract one before indexing adapter.items, while the add
 * callback uses its position as it is.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseListActivity;
import app.fans.adapter.SearchFansAdapter;
import app.net.response.ApiResponse;
import app.net.HttpRequest;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.hi99520.jiaoyou.android.bean.NewFansBean;
import com.hi99520.jiaoyou.android.bean.UserBean;

import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview)
public class SearchActivity extends BaseListActivity {
    public TextView titleView;
    /**
     * Inflated in onCreate and added as the list header, which moves every data row down by one
     * position.
     */
    public ViewGroup headerView;
    /**
     * Taken from the header, so it stays null until that step in onCreate has run. The cancel
     * listener reads it only on click, which comes later.
     */
    public EditText searchInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("添加好友");

        adapter = new SearchFansAdapter(this);

        ((SearchFansAdapter) adapter).addListener = new SearchFansAdapter.OnAddClickListener() {
            @Override
            public void onAdd(int position) {
                // Here the position indexes items directly with no header offset, unlike in the
                // item click listener below.
                UserBean user = ((UserBean) adapter.items.get(position));

                Intent intent = new Intent(getApplicationContext(), AddFansMessageActivity.class);
                intent.putExtra("uid", user.uid);
                startActivity(intent);
            }
        };

        listView.setAdapter(adapter);

        headerView = (ViewGroup) View.inflate(this, R.layout.view_search_header, null);
        listView.addHeaderView(headerView);
        headerView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only clears the text; results already in the list stay there.
                searchInput.setText("");
            }
        });

        searchInput = headerView.findViewById(R.id.et_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs on the keyboard's search action (no KeyEvent) or on the Enter key's
                // press. Returning false lets the default editor handling continue.
                if (actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchUser();
                    }
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so data row n is items[n-1]. For example, tapping the
                // first user gives position 1 and items.get(0).
                if (position == 0) return;
                UserBean user = (UserBean) adapter.items.get(position - 1);
                Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);
                intent.putExtra("uid", user.uid);
                startActivity(intent);
            }
        });
    }

    private void searchUser() {
        String phone = searchInput.getText().toString();

        if (StringUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return;
        }

        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=search_user");
        request.addParam("phone", phone);
        // The response's user_data field is parsed into a UserBean and read back from
        // response.extras on success.
        request.parseObject("user_data", UserBean.class);

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.status == 200) {
                    UserBean user = (UserBean) response.extras.get("user_data");
                    // Each successful search appends and earlier results are not cleared, so
                    // repeating a search lists the same user again.
                    adapter.addItem(user);
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        super.loadData();
        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=user&extra=new_friend");
        // The page counter is post-incremented, so the current value is sent and the next call
        // asks for the following page. For example, page 1 sends "1" and leaves page at 2.
        request.addParam("phone", adapter.page++ + "");
        request.setDataClass(UserBean.class);

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                finishRefresh();
                final List items = response.list;
                // Items are appended on the UI thread, and an empty or missing list leaves the
                // adapter unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (items != null && items.size() > 0) {
                            adapter.addAll(items);
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                finishRefresh();
            }
        });

        request.send();
    }
}
