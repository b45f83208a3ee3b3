// Stand-in for androidx.fragment.app.Fragment (its members under the short names the app calls), built over the platform's android.app.Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each short name is the platform member it stands for: the platform calls its callback
 * (onCreateView, onViewCreated, ...), which calls the short name, whose own body is the
 * platform's. A subclass overriding a short name therefore overrides the platform callback, and
 * its call to super reaches the platform.
 */
@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {

    /** Thrown when a fragment cannot be instantiated. */
    public static class e_2 extends RuntimeException {
        public e_2(String message, Exception cause) {
            super(message, cause);
        }
    }

    /**
     * Hides the platform's android.app.Fragment.InstantiationException (the one above stands
     * for it), so that in subclasses the simple name InstantiationException is java.lang's, the
     * one Class.newInstance throws. Private: never inherited, never used.
     */
    @SuppressWarnings("unused")
    private static final class InstantiationException {
        private InstantiationException() {
        }
    }

    // ---- arguments, state and host --------------------------------------------------------

    /** setArguments */
    public void J1(Bundle args) {
        setArguments(args);
    }

    /** getArguments */
    public final Bundle n() {
        return getArguments();
    }

    /** getView */
    public final View T() {
        return getView();
    }

    /** getActivity */
    public final Activity i() {
        return getActivity();
    }

    /** isAdded */
    public final boolean b0() {
        return isAdded();
    }

    /** isHidden */
    public final boolean d0() {
        return isHidden();
    }

    /** getUserVisibleHint */
    public boolean m0() {
        return getUserVisibleHint();
    }

    /** startActivity */
    public void e2(Intent intent) {
        startActivity(intent);
    }

    // ---- callbacks ----------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return y0(inflater, container, savedInstanceState);
    }

    /** onCreateView: the view it returns is the fragment's view, put into its container. */
    public View y0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        T0(view, savedInstanceState);
    }

    /** onViewCreated */
    public void T0(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        u0(savedInstanceState);
    }

    /** onActivityCreated */
    public void u0(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        P0();
    }

    /** onResume */
    public void P0() {
        super.onResume();
    }

    @Override
    public void onPause() {
        K0();
    }

    /** onPause */
    public void K0() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        z0();
    }

    /** onDestroy */
    public void z0() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        E0(hidden);
    }

    /** onHiddenChanged */
    public void E0(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        c2(isVisibleToUser);
    }

    /** setUserVisibleHint */
    public void c2(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
