/*
 * Event sent after the server confirms a comment delete. Its value holds the server's refreshed
 * comment list and pinglun holds the deleted comment; MainFragment passes both to updateComments.
 */
package app.event;

import app.net.response.DataHolder;

import com.hi99520.jiaoyou.android.bean.PinglunBean;

import java.util.List;

public class PinglunDeleteEvent extends DataHolder {

    public PinglunBean pinglun;

    public PinglunDeleteEvent(PinglunBean pinglun, List<PinglunBean> list) {
        this.value = list;
        this.pinglun = pinglun;
    }
}
