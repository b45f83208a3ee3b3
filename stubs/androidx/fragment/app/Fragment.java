// Stand-in for androidx.fragment.app.Fragment: the platform's android.app.Fragment, whose members and callbacks the app uses under the same names.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {

    /** Thrown when a fragment cannot be instantiated. */
    public static class InstantiationException extends RuntimeException {
        public InstantiationException(String message, Exception cause) {
            super(message, cause);
        }
    }
}
