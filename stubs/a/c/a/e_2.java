// Stand-in for the activities' base class (an androidx activity): a platform Activity whose A() gives the fragment manager.
package a.c.a;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class e_2 extends Activity {

    private FragmentManager fragmentManager;

    /** The fragment manager of this activity, over the platform's getFragmentManager(). */
    @SuppressWarnings("deprecation")
    public FragmentManager A() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(getFragmentManager());
        }
        return fragmentManager;
    }
}
