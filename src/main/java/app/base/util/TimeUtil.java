package app.base.util;

import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Whole days from earlier to now, both in milliseconds.
     */
    public static long daysBetween(long now, long earlier) {
        return TimeUnit.MILLISECONDS.toDays(now - earlier);
    }

    /**
     * Re-formats a date string from one pattern to another. An empty or unparsable value gives
     * an empty string.
     */
    public static String formatDate(String src, String fromPattern, String toPattern) {
        if (src == null || src.isEmpty()) {
            return "";
        }
        try {
            java.util.Date date = new java.text.SimpleDateFormat(fromPattern, java.util.Locale.CHINA).parse(src);
            return date == null ? "" : new java.text.SimpleDateFormat(toPattern, java.util.Locale.CHINA).format(date);
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    /**
     * Today as yyyy年MM月dd日.
     */
    public static String getToday() {
        return new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(new java.util.Date());
    }
}
