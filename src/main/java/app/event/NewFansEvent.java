/*
 * Wraps a NewFansBean in DataHolder's value field so it can be posted as an event.
 */
package app.event;

import app.net.response.DataHolder;

import com.hi99520.jiaoyou.android.bean.NewFansBean;

public class NewFansEvent extends DataHolder {

    public NewFansEvent(NewFansBean newFans) {
        this.value = newFans;
    }

}
