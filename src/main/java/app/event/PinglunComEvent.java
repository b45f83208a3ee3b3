/*
 * Event that carries the comment being replied to; MainFragment opens the send bar in reply mode.
 */
package app.event;

import app.net.response.DataHolder;

import com.hi99520.jiaoyou.android.bean.PinglunBean;

public class PinglunComEvent extends DataHolder {

    public PinglunComEvent(PinglunBean pinglun) {
        this.value = pinglun;
    }

}
