/*
 * Formats dates, times and call durations for display, and parses timestamp strings. The display
 * methods build a java.text.DateFormat in SHORT or MEDIUM style for the default locale. A date on
 * the current day is shown as a localized "today" string or as the time only. Formatting failures
 * go to logFormatError, which reports to Google Analytics and returns a fixed fallback. Parsing
 * picks one of three regex and pattern pairs by matching the whole input, then parses in UTC
 * unless a zone is given.
 */
package com.dalromex.dbtel.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateFormatter2 {
    /**
     * In each pair, index 0 is a full-match regex and index 1 is the pattern passed to
     * DateFormatter. parseDateInZone tries the pairs in declaration order.
     */
    public static final String[] isoDatePattern = {"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", "yyyy-MM-dd HH:mm:ss"};
    public static final String[] shortDatePattern = {"\\d{2}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", "yy-MM-dd HH:mm:ss"};
    public static final String[] usDatePattern = {"\\d{2}/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d \\w{2}", "MM/dd/yyyy hh:mm:ss a"};

    private static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return Locale.getDefault();
    }

    private static String getTodayString(Context context) {
        return context.getResources().getString(R.string.date_today);
    }

    /**
     * Expects non-negative seconds. Hours are neither padded nor wrapped: 3725 splits into 1, 2
     * and 5 and prints "1:02:05", and 90000 prints "25:00:00".
     */
    public static String formatDuration(int seconds) {
        int hrs = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int sec = (seconds % 3600) % 60;
        String str_min = String.valueOf(min);
        String str_sec = String.valueOf(sec);
        if (min < 10) {
            str_min = "0" + str_min;
        }
        if (sec < 10) {
            str_sec = "0" + str_sec;
        }
        return String.format("%s:%s:%s", Integer.valueOf(hrs), str_min, str_sec);
    }

    public static String formatDate(Context context, Date date) {
        // Style 3 is DateFormat.SHORT; a date from today skips formatting and shows the localized
        // today string.
        DateFormat df = DateFormat.getDateInstance(3, getLocale(context));
        if (isToday(date)) {
            return getTodayString(context);
        }
        try {
            String strDate = df.format(date);
            return strDate;
        } catch (Throwable ex) {
            return logFormatError(context, date, ex);
        }
    }

    public static String formatMediumDate(Context context, Date date) {
        // Style 2 is DateFormat.MEDIUM; there is no today shortcut here.
        DateFormat df = DateFormat.getDateInstance(2, getLocale(context));
        try {
            String strDate = df.format(date);
            return strDate;
        } catch (Throwable ex) {
            return logFormatError(context, date, ex);
        }
    }

    public static String formatTime(Context context, Date date) {
        DateFormat df = DateFormat.getTimeInstance(3, getLocale(context));
        df.setTimeZone(TimeZone.getDefault());
        try {
            String strDate = df.format(date);
            return strDate;
        } catch (Throwable ex) {
            return logFormatError(context, date, ex);
        }
    }

    /**
     * Unlike formatDate, a date from today is shown as its time rather than the today word.
     */
    public static String formatDateWithTimezone(Context context, Date date) {
        DateFormat df = DateFormat.getDateInstance(3, getLocale(context));
        df.setTimeZone(TimeZone.getDefault());
        if (isToday(date)) {
            return formatTime(context, date);
        }
        try {
            String strDate = df.format(date);
            return strDate;
        } catch (Throwable ex) {
            return logFormatError(context, date, ex);
        }
    }

    /**
     * Reports a non-fatal exception that includes the date text, then returns the literal "date"
     * so callers still have something to show.
     */
    private static String logFormatError(Context context, Date date, Throwable ex) {
        String error = Logger.formatException("DateAndTimeFOrmater.java", ex, date.toString());
        EasyTracker.getInstance(context).send(MapBuilder.createException(error, false).build());
        return "date";
    }

    /**
     * Both parts are formatted even for today, but only the time is returned then. Otherwise date
     * and time are joined by one space.
     */
    public static String formatDateTime(Context context, Date date) {
        String strDate = formatDate(context, date);
        String strTime = formatTime(context, date);
        if (isToday(date)) {
            return strTime;
        }
        return String.format("%s %s", strDate, strTime);
    }

    /**
     * No today shortcut, so a date from today prints the today string above its time.
     */
    public static String formatDateTimeMultiline(Context context, Date date) {
        String strDate = formatDate(context, date);
        String strTime = formatTime(context, date);
        return String.format("%s\n%s", strDate, strTime);
    }

    /**
     * A null date is never today. The comparison is against the current moment in the default time
     * zone.
     */
    public static boolean isToday(Date date) {
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        return (date == null || today == null) ? false : isSameDay(date, today);
    }

    /**
     * Compares year, month and day of month through the deprecated Date getters, which read in the
     * default time zone. Both arguments must be non-null.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate();
    }

    /**
     * Inputs without an explicit zone are read as UTC.
     */
    public static Date parseDate(String dateStr) throws ParseException {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        return parseDateInZone(dateStr, tz);
    }

    /**
     * matches() requires the whole string to fit, so trailing text or a missing seconds field
     * fails every test and throws ParseException at offset 0. The three shapes are a four-digit
     * year with dashes, a two-digit year with dashes, and slashes followed by a two-letter AM/PM
     * marker.
     */
    public static Date parseDateInZone(String dateStr, TimeZone tz) throws ParseException {
        if (Pattern.compile(isoDatePattern[0]).matcher(dateStr).matches()) {
            return parseDateWithPatternInZone(dateStr, isoDatePattern[1], tz);
        }
        if (Pattern.compile(shortDatePattern[0]).matcher(dateStr).matches()) {
            return parseDateWithPatternInZone(dateStr, shortDatePattern[1], tz);
        }
        if (Pattern.compile(usDatePattern[0]).matcher(dateStr).matches()) {
            return parseDateWithPatternInZone(dateStr, usDatePattern[1], tz);
        }
        throw new ParseException("Error parsing date: " + dateStr, 0);
    }

    public static Date parseDateWithPattern(String dateStr, String pattern) throws ParseException {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        return parseDateWithPatternInZone(dateStr, pattern, tz);
    }

    /**
     * Delegates to DateFormatter with the given pattern and zone.
     */
    public static Date parseDateWithPatternInZone(String dateStr, String pattern, TimeZone tz) throws ParseException {
        DateFormatter df = new DateFormatter(pattern);
        df.setTimeZone2(tz);
        new Date();
        Date date2 = df.parse2(dateStr);
        return date2;
    }
}
