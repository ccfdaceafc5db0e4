package com.sk.weichat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates between text in a given pattern and epoch milliseconds, and month ranges.
 */
public class DateUtil {

    /**
     * The epoch milliseconds of text in the pattern, or 0 when it is empty or does not match.
     */
    public static long parse(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            // An unparsable string throws ParseException, which gives 0 like null does. Callers
            // cannot tell that 0 apart from the epoch itself.
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Epoch milliseconds, given as text, in the pattern; "" when the text is not a number.
     */
    public static String format(String millis, String pattern) {
        try {
            // A null or non-numeric millis throws NumberFormatException, which gives "".
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The first moment of the date's month.
     */
    public static Date getMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The last moment of the date's month.
     */
    public static Date getMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        // The start of the next month minus one millisecond gives the last day at 23:59:59.999.
        // Month lengths and leap years are left to Calendar.
        calendar.setTime(getMonthStart(date));
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * First day of the current month, as the server's record queries take it.
     */
    public static String getStartTime() {
        // Only the day is sent, in yyyy-MM-dd, in the default time zone.
        return DateFormatter.formatDate(getMonthStart(new Date()));
    }

    /**
     * Last day of the current month, as the server's record queries take it.
     */
    public static String getEndTime() {
        return DateFormatter.formatDate(getMonthEnd(new Date()));
    }
}
