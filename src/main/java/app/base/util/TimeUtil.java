package app.base.util;

import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Whole days from earlier to now, both in milliseconds.
     */
    public static long daysBetween(long now, long earlier) {
        return TimeUnit.MILLISECONDS.toDays(now - earlier);
    }
}
