/*
 * Hosts two tabs, the community MainFragment and the MyFragment, in R.id.container. Each fragment
 * is created the first time its tab is shown and kept in a field, and later switches reuse it
 * through replace. The static currentFragment tracks the shown one; tab switches and the
 * activity's onResume and onPause send it onVisible and onInvisible. onCreate chooses the first
 * tab from the "type" extra. onActivityResult passes a picked image to MyFragment.uploadAvatar.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseListActivity;
import app.ui.fragment.BaseListFragment;
import app.util.Logger2;
import app.ui.main.MainFragment;
import app.ui.main.MyFragment;

import com.hi99520.jiaoyou.android.R;
import com.luck.picture.lib.PictureSelector;

import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseListActivity {

    /**
     * Static, so it is shared by every MainActivity instance and is still set after this one is
     * destroyed.
     */
    public static BaseListFragment currentFragment; // 当前显示的Fragment
    public MainFragment communityFragment; // 社区Fragment
    public MyFragment myFragment; // 我的Fragment
    public FragmentManager fragmentManager; // Fragment管理器
    @ViewInject(R.id.tv_tab_shequ)
    public TextView communityTabText;
    @ViewInject(R.id.tv_tab_my)
    public TextView myTabText;
    @ViewInject(R.id.iv_tab_shequ)
    public ImageView communityTabIcon;
    @ViewInject(R.id.iv_tab_my)
    public ImageView myTabIcon;

    public String currentTag;

    //------------------------------------------------------
    // actions
    //------------------------------------------------------

    // 关闭按钮点击
    @Event(R.id.btn_close)
    private void onClickCloseBtn(View view) {
        finish();
    }

    // 添加帖子按钮：发表帖子
    @Event(R.id.btn_add)
    private void onClickAddBtn(View view) {
        startActivityOf(PublishActivity.class);
    }

    @Event(R.id.btn_shequ)
    private void onClickShequ(View view) {
        // The community tab is shown first, then its icon and text turn blue while the My tab
        // turns grey.
        showCommunityFragment();

        // 更新Tab Icon和Text样式
        communityTabIcon.setColorFilter(getResources().getColor(R.color.default_blue));
        communityTabText.setTextColor(getResources().getColor(R.color.default_blue));
        myTabIcon.setColorFilter(getResources().getColor(R.color.defalut_black3));
        myTabText.setTextColor(getResources().getColor(R.color.defalut_black3));
    }

    @Event(R.id.btn_my)
    private void onClickMy(View view) {
        showMyFragment();

        // 更新Tab Icon和Text样式
        communityTabIcon.setColorFilter(getResources().getColor(R.color.defalut_black3));
        communityTabText.setTextColor(getResources().getColor(R.color.defalut_black3));
        myTabIcon.setColorFilter(getResources().getColor(R.color.default_blue));
        myTabText.setTextColor(getResources().getColor(R.color.default_blue));
    }

    //------------------------------------------------------
    // methods
    //------------------------------------------------------
    public void showCommunityFragment() {
        // 获取事务管理器
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Both branches do the same replace and differ only in creating the fragment. Both tabs
        // use the tag "MainFragment", so that tag names whichever fragment is in the container.
        if (communityFragment == null) {
            communityFragment = new MainFragment();
            transaction.replace(R.id.container, communityFragment, "MainFragment");
        } else {
            transaction.replace(R.id.container, communityFragment, "MainFragment");
        }

        // 记录当前显示的Fragment
        currentFragment = communityFragment;
        if (currentFragment != null) {
            currentFragment.onVisible();
        }
        // 暂停另一个Fragment
        if (myFragment != null) myFragment.onInvisible();

        transaction.commit();
    }

    public void showMyFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (myFragment == null) {
            myFragment = new MyFragment();
            transaction.replace(R.id.container, myFragment, "MainFragment");
        } else {
            transaction.replace(R.id.container, myFragment, "MainFragment");
        }

        // 记录当前显示的Fragment
        currentFragment = myFragment;
        // 暂停另一个Fragment
        if (communityFragment != null) communityFragment.onInvisible();
        // The shown fragment gets onVisible; the other one, if it was ever created, gets
        // onInvisible.
        if (currentFragment != null) currentFragment.onVisible();

        transaction.commit();
    }

    //------------------------------------------------------
    // framework
    //------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();

        // Pairs with onPause: the shown fragment is told it is visible again each time the
        // activity resumes.
        if (currentFragment != null) {
            currentFragment.onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (currentFragment != null) {
            currentFragment.onInvisible();
        }
    }

    public String typeExtra;

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        fragmentManager = getSupportFragmentManager();

        // 获得启动Intent的补充数据
        typeExtra = getIntent().getStringExtra("type");
        // isEmpty guards the null case before equals. "2" opens My: showMyFragment runs, then
        // onClickMy runs it a second time on the now existing fragment and colours the tabs. Any
        // other value, or no extra, opens community and keeps the layout's tab colours.
        if (!StringUtils.isEmpty(typeExtra) && typeExtra.equals("2")) { // “我的”界面
            showMyFragment();
            onClickMy(null);
        } else {
            // 默认显示“社区”页面
            showCommunityFragment();
        }

        Logger2.log("sadasdsad");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 结果OK
        if (resultCode == RESULT_OK) {
            // 选择图片
            if (requestCode == 188) {
                // 这里取第0张
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                Logger2.log(medias.get(0).o());
                // 传递图片地址给MyFragment
                // If the My tab was never opened, myFragment is null and the picked image is
                // dropped.
                if (myFragment != null) {
                    myFragment.uploadAvatar(medias.get(0).q());
                }
            }
        }
    }
}
