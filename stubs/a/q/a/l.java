// Stand-in for the fragment pager adapter: pages are the fragments v(position), titled g(position), added to the pager through the fragment manager.
package a.q.a;

import a.f0.a.a_2;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class l extends a_2 {

    private final FragmentManager fragmentManager;

    public l(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** getItem: the fragment shown at the position. */
    public abstract Fragment v(int position);

    /** getPageTitle */
    public CharSequence g(int position) {
        return null;
    }

    /** Adds the position's fragment to the pager (once) and returns it as the page object. */
    @Override
    public Object j(ViewGroup container, int position) {
        Fragment fragment = v(position);
        if (!fragment.b0()) {
            fragmentManager.b().h(container.getId(), fragment, "pager:" + container.getId() + ":" + position).o();
        }
        return fragment;
    }

    /** The fragment stays with the manager, keeping its state for when the page comes back. */
    @Override
    public void b(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean k(View view, Object object) {
        return ((Fragment) object).T() == view;
    }
}
