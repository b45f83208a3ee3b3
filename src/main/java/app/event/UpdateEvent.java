/*
 * Event with no payload; MainFragment handles it by redrawing the whole post list on the UI
 * thread.
 */
package app.event;

import app.net.response.DataHolder;

public class UpdateEvent extends DataHolder {

    public UpdateEvent() {

    }
}
