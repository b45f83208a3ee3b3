// Stand-in for androidx.fragment.app.FragmentTransaction, wrapping the platform's android.app.FragmentTransaction.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class FragmentTransaction {

    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        platform.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        platform.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment);
        return this;
    }

    /**
     * Only add, replace and commit exist here, unlike androidx's transaction.
     */
    public int commit() {
        return platform.commit();
    }
}
