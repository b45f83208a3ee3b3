/*
 * Hosts a list fragment chosen at run time. The launching intent names the fragment class in the
 * "cls" extra. That class is created by reflection and placed into the content container in
 * onCreate, and its title bar is hidden on each resume.
 */
package app.common;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;

import com.hi99520.jiaoyou.android.R;

import org.xutils.view.annotation.ContentView;

import app.base.BaseListActivity;
import app.ui.fragment.BaseListFragment;

@ContentView(R.layout.sample_activity_auto_fragment)
public class ContainerActivity extends BaseListActivity {
    public BaseListFragment fragment;
    public String className;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getIntent().getStringExtra("cls");
        c.j.a.c_2.b(className);

        try {
            // Any failure here is only logged: a missing extra, an unknown class, no public
            // no-argument constructor, or a class that is not a BaseListFragment. In that case
            // fragment stays null and no transaction runs.
            fragment = (BaseListFragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        // This check is needed because creation in onCreate may have failed and left fragment
        // null.
        if (fragment != null) {
            fragment.hideTitleBar();
        }
    }
}
