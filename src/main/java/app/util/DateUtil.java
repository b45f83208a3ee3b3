package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    public static final String PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * The server's in_date is a unix time in seconds as a string: "1700000000" gives
     * "2023-11-14 22:13" on a device in UTC (the device's time zone is used). A 13-digit value is taken as
     * milliseconds. Anything that is not a number is returned unchanged; null gives "".
     */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        String value = date.trim();
        if (value.isEmpty() || !value.matches("\\d+")) {
            return date;
        }
        long time;
        try {
            time = Long.parseLong(value);
        } catch (NumberFormatException e) {
            return date;
        }
        // seconds unless it is already in milliseconds
        if (value.length() < 13) {
            time = time * 1000L;
        }
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(time));
    }
}
