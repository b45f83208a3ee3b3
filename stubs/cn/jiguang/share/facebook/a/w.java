// Stand-in for the JiGuang share SDK's Facebook list helper: a(list, mapper) maps each item.
package cn.jiguang.share.facebook.a;

import java.util.ArrayList;
import java.util.List;

public final class w {

    private w() {
    }

    /** Turns one item into another. */
    public interface Mapper<T, K> {
        K apply(T item);
    }

    /** The items mapped one by one, in order; null for a null list. */
    public static <T, K> List<K> a(List<T> items, Mapper<T, K> mapper) {
        if (items == null) {
            return null;
        }
        List<K> mapped = new ArrayList<>(items.size());
        for (T item : items) {
            mapped.add(mapper.apply(item));
        }
        return mapped;
    }
}
