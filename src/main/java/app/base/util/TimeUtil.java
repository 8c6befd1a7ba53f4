package app.base.util;

import java.util.Date;
import java.util.Locale;

import java.text.SimpleDateFormat;

import java.text.ParseException;

import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Whole days from earlier to now, both in milliseconds.
     */
    public static long daysBetween(long now, long earlier) {
        return TimeUnit.MILLISECONDS.toDays(now - earlier);
    }

    /**
     * Re-formats a date string, e.g. ("20240105", "yyyyMMdd", "yyyy-MM-dd") -> "2024-01-05"; the
     * text is returned as it is when it does not parse.
     */
    public static String formatDate(String value, String from, String to) {
        if (value == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * Today as yyyy-MM-dd, the form daysBetween(String, String) reads back.
     */
    public static String today() {
        return getTime(new Date(), "yyyy-MM-dd");
    }

    /**
     * Whole days from earlier to now, both yyyy-MM-dd as today() gives them.
     */
    public static long daysBetween(String now, String earlier) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return daysBetween(format.parse(now).getTime(), format.parse(earlier).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
