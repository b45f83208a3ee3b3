/*
 * Event that carries the comment to delete in DataHolder's value field, which
 * MainFragment.handDeletePinglun casts back.
 */
package app.event;

import app.net.response.DataHolder;

import com.hi99520.jiaoyou.android.bean.PinglunBean;

public class DeletePinglunEvent extends DataHolder {

    public DeletePinglunEvent(PinglunBean pinglun) {
        value = pinglun;
    }
}
