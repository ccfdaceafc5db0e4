package com.sk.weichat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as shown on screen and sent to the server.
 */
public class DateFormatter {

    /**
     * A day, e.g. "2024-03-07".
     */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat on each call, because instances are not safe to share between
        // threads. Default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * A day and time to the minute, e.g. "2024-03-07 14:05".
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static int getYear(Date date) {
        // The year in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static int getCurrentYear() {
        return getYear(new Date());
    }
}
