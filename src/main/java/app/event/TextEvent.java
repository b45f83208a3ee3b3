/*
 * Wraps a text string in DataHolder's value field so it can be posted as an event.
 */
package app.event;

import app.net.response.DataHolder;

public class TextEvent extends DataHolder {

    public TextEvent(String text) {
        this.value = text;
    }
}
