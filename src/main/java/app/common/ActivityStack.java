/*
 * Keeps one shared, process-wide list of activities through the static instance. Activities are
 * pushed and removed one by one, and all of them can be finished together. The list keeps
 * insertion order, so peek returns the most recently pushed activity.
 */
package app.common;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
    public ArrayList<Activity> activities = new ArrayList<>();
    public static ActivityStack instance = new ActivityStack();
    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity acti) {
        if (acti == null) {
            return;
        }
        activities.add(acti);
    }

    public void finishAll() {
        // finishAll only calls finish on each entry and leaves every entry in the list.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public Activity peek() {
        // An empty list makes the index size()-1 equal to -1, so this throws
        // IndexOutOfBoundsException.
        return activities.get(activities.size() - 1);
    }

    public void remove(Activity acti) {
        if (acti == null) {
            return;
        }
        activities.remove(acti);
    }

    public int size() {
        return activities.size();
    }
}
