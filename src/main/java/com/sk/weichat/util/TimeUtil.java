package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The clock and time texts. Message and server times are in seconds; durations are milliseconds.
 */
public class TimeUtil {

    /**
     * A creation time in seconds, from a time in milliseconds.
     */
    public static long toCreateTime(long millis) {
        // Truncates, so 1999 ms gives 1 s.
        return millis / 1000;
    }

    /**
     * Now in seconds, the time a message is sent.
     */
    public static long now() {
        return currentTimeMillis() / 1000;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Epoch milliseconds as a day and time, e.g. "2024-03-07 14:05".
     */
    public static String formatDateTime(long millis) {
        return DateFormatter.formatDateTime(new Date(millis));
    }

    /**
     * A message time in seconds as a chat list shows it: "14:05" today, "Yesterday 14:05",
     * "03-07 14:05" earlier this year, "2023-03-07" before that.
     */
    public static String formatTime(Context context, long seconds) {
        Calendar time = Calendar.getInstance();
        // The multiply is done in long, so it cannot overflow for any real message time.
        time.setTimeInMillis(seconds * 1000);
        Calendar day = Calendar.getInstance();
        if (isSameDay(time, day)) {
            // Uses the device's default locale and time zone, as do the other patterns here.
            return new SimpleDateFormat("HH:mm").format(time.getTime());
        }
        // From here on, day stands for yesterday, and the year test below compares against
        // yesterday's year.
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(time, day)) {
            return context.getString(R.string.time_yesterday) + " " + new SimpleDateFormat("HH:mm").format(time.getTime());
        }
        if (time.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(time.getTime());
        }
        return DateFormatter.formatDate(time.getTime());
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A play position or length in milliseconds, e.g. "03:25", or "1:03:25" from an hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // For example, 3,805,000 ms is 3805 s, which reads 1:03:25.
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Under an hour the minutes stay below 60, so 205,000 ms reads 03:25.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Time left in milliseconds as days, hours and minutes; a time already past shows as none.
     */
    public static String formatRemainingTime(int millis) {
        // A negative time becomes 0. An int caps the input near 24.8 days. For example, 90,061,000
        // ms is 1501 minutes: 1 day, 1 hour, 1 minute.
        long minutes = Math.max(0, millis) / 60000L;
        return MyApplication.getInstance().getString(R.string.time_remaining,
                minutes / 1440, minutes / 60 % 24, minutes % 60);
    }
}
