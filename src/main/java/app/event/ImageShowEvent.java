/*
 * Event that carries the tapped post as value, plus the picture index that MainFragment opens its
 * preview at.
 */
package app.event;

import app.net.response.DataHolder;

import com.hi99520.jiaoyou.android.bean.TieZiBean;

public class ImageShowEvent extends DataHolder {

    public int position;
    public ImageShowEvent(TieZiBean tiezi, int position) {
        this.value = tiezi;
        this.position = position;
    }
}
