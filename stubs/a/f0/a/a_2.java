// Stand-in for the pager adapter base class (a ViewPager's adapter): b destroy, e count, f position, j instantiate, k view-is-object, l notify.
package a.f0.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 {

    /** f's answer when an item keeps its position. */
    private static final int POSITION_UNCHANGED = -1;

    private final DataSetObservable observable = new DataSetObservable();

    /** destroyItem: takes the page object away from the container. */
    public abstract void b(ViewGroup container, int position, Object object);

    /** getCount */
    public abstract int e();

    /** getItemPosition: the object's new position, or -2 when it is gone. */
    public int f(Object object) {
        return POSITION_UNCHANGED;
    }

    /** instantiateItem: puts the page into the container and returns its page object. */
    public abstract Object j(ViewGroup container, int position);

    /** isViewFromObject */
    public abstract boolean k(View view, Object object);

    /** notifyDataSetChanged: tells the observing pager that the pages changed. */
    public void l() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
