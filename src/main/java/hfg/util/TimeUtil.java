package hfg.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Formats a duration in seconds, e.g. 75 with "mm:ss" gives "01:15". UTC keeps the result
     * independent of the device's time zone.
     */
    public static String getSpecifiedTimeStr(final long seconds, final String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }
}
