package com.elrerix.sdk.oversea.core.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    /**
     * "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when showTime is set.
     */
    public static String formatDate(long timestamp, boolean showTime) {
        return formatTime(timestamp, new SimpleDateFormat(showTime ? DATE_TIME : DATE, Locale.getDefault()));
    }

    /**
     * The inverse of formatDate; 0 when the text doesn't parse.
     */
    public static long parseDate(String date, boolean showTime) {
        try {
            return new SimpleDateFormat(showTime ? DATE_TIME : DATE, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatTime(long timestamp, DateFormat format) {
        return format.format(new Date(timestamp));
    }

    /**
     * A server time: epoch seconds (up to ten digits), epoch milliseconds, or
     * "yyyy-MM-dd[ HH:mm[:ss]]". 0 when it is none of these.
     */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        time = time.trim();
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            return time.length() <= 10 ? value * 1000 : value;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", DATE_TIME, DATE}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }
}
