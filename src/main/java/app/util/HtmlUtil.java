/*
 * Turns an html string into styled text on every Android version.
 */
package app.util;

import android.os.Build;
import android.text.Html;

/**
 * Html 文本
 */
public class HtmlUtil {

    /**
     * Html.fromHtml in legacy mode; null gives "".
     */
    public static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        // Older versions lack the flags overload; their one-argument form already parses in legacy
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
