/*
 * Event that carries the post to comment on; MainFragment opens the send bar in post-comment mode.
 */
package app.event;

import app.net.response.DataHolder;

import com.hi99520.jiaoyou.android.bean.TieZiBean;

public class PinglunEvent extends DataHolder {

    public PinglunEvent(TieZiBean tiezi) {
        this.value = tiezi;
    }

}
