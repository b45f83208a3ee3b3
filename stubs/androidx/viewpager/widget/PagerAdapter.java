// Stand-in for androidx.viewpager.widget.PagerAdapter, the base class of a ViewPager's adapters.
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    /** getItemPosition's answer when an item keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition's answer when an item is gone. */
    public static final int POSITION_NONE = -2;

    private final DataSetObservable observable = new DataSetObservable();

    /** Takes the page object away from the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract int getCount();

    /** The object's new position, or POSITION_NONE when it is gone. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Puts the page into the container and returns its page object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Tells the observing pager that the pages changed. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
