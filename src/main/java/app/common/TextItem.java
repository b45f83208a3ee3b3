/*
 * Plain holder for a title, subtitle and body text. The one-argument constructor sets only the
 * text.
 */
package app.common;

public class TextItem {

    public String title;
    public String subtitle;
    public String text;

    public TextItem() {

    }

    public TextItem(String text) {
        this.text = text;
    }
}
