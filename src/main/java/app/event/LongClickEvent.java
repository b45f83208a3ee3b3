/*
 * Event that carries the long-pressed post, which MainFragment selects for deletion before showing
 * the confirm dialog.
 */
package app.event;

import app.net.response.DataHolder;

import com.hi99520.jiaoyou.android.bean.TieZiBean;

public class LongClickEvent extends DataHolder {

    public LongClickEvent(TieZiBean tiezi) {
        this.value = tiezi;
    }
}
