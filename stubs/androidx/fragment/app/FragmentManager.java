// Stand-in for androidx.fragment.app.FragmentManager, wrapping the platform's android.app.FragmentManager.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class FragmentManager {

    private final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    /**
     * Runs on the platform manager, not androidx's own.
     */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }
}
