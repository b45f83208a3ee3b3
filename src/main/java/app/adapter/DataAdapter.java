/*
 * Keeps a list screen's rows in an untyped list, plus page, offset, total and count fields for
 * paging, and serves them through the BaseAdapter methods. Adding and removing go through
 * contains(), so addItem and addAll never store an item equal to one already held. addItem,
 * addAll, removeItem and reset can notify observers, while appendItem and resetQuiet never do.
 * Each reset installs a fresh empty list, and resetExceptPage keeps the current page.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @des 需要序列化的 data adapter
 */
public class DataAdapter extends BaseAdapter implements Serializable {

    public int page = 0;

    public int offset = 0;

    public int total = 0;

    public int count = 0;

    /**
     * getCount and getItem read this without a null check; the constructor and all three resets
     * leave it as a new empty list.
     */
    public List items;

    public LayoutInflater inflater;

    public Context context;

    public DataAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList();
    }

    public void addItem(Object item) {
        if (items != null && !items.contains(item)) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void appendItem(Object item) {
        // There is no duplicate check and no notify here, so after a batch of appends the caller
        // must call notifyDataSetChanged itself.
        items.add(item);
    }

    public void addAll(List list) {
        if (list != null && list.size() > 0 && items != null) {
            // Example: items [a, b] and list [b, c] give [a, b, c]. One notify follows even when
            // every element was already present.
            for (int i = 0; i < list.size(); ++i)
                if(!items.contains(list.get(i))) {
                    items.add(list.get(i));
                }
            notifyDataSetChanged();
        }
    }

    public void removeItem(Object item) {
        if(item != null) {
            if(items != null && items.contains(item)) {
                items.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    public void reset() {
        page = 0;
        offset = 0;
        total = 0;
        count = 0;
        items = null;
        items = new ArrayList();
        notifyDataSetChanged();
    }

    public void resetQuiet() {
        page = 0;
        offset = 0;
        total = 0;
        count = 0;
        items = null;
        items = new ArrayList();
    }

    public void resetExceptPage() {
        offset = 0;
        total = 0;
        count = 0;
        items = null;
        items = new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
