// Stand-in for androidx.fragment.app.FragmentTransaction (h add, z/y replace, o/n commit), wrapping the platform's android.app.FragmentTransaction.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class FragmentTransaction {

    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    /** add(containerViewId, fragment, tag) */
    public FragmentTransaction h(int containerViewId, Fragment fragment, String tag) {
        platform.add(containerViewId, fragment, tag);
        return this;
    }

    /** replace(containerViewId, fragment, tag) */
    public FragmentTransaction z(int containerViewId, Fragment fragment, String tag) {
        platform.replace(containerViewId, fragment, tag);
        return this;
    }

    /** replace(containerViewId, fragment) */
    public FragmentTransaction y(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment);
        return this;
    }

    /** commit */
    public int o() {
        return platform.commit();
    }

    /** commit */
    public int n() {
        return platform.commit();
    }
}
