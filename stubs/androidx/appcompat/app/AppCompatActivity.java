// Stand-in for androidx.appcompat.app.AppCompatActivity, the activities' base class: a platform Activity whose getSupportFragmentManager() gives the fragment manager.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private FragmentManager fragmentManager;

    /** The fragment manager of this activity, over the platform's getFragmentManager(). */
    @SuppressWarnings("deprecation")
    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(getFragmentManager());
        }
        return fragmentManager;
    }
}
