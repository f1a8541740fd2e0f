/*
 * Turns a date into text relative to now, for callers that format through the DateFormat API.
 * format() compares the date's year and day of year with the current ones to choose a pattern. It
 * formats the date with a new SimpleDateFormat for that pattern, then inserts the text into the
 * caller's pattern with String.format.
 */
package com.quaritix.gph.utils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Refresh header time: "HH:mm" for today, "M-d HH:mm" earlier this year, "yyyy-M-d HH:mm" before,
 * put into the caller's pattern (e.g. "更新于 %s").
 */
public class DynamicTimeFormat extends SimpleDateFormat {
    private final String mFormat;

    public DynamicTimeFormat(String format) {
        // format() never uses this "HH:mm" superclass pattern, because it builds its own formatter
        // on each call.
        super("HH:mm", Locale.CHINA);
        mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // Year is checked first. Otherwise a date exactly one year back, with the same day of
        // year, would show only "HH:mm" like today.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-M-d HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "M-d HH:mm";
        } else {
            pattern = "HH:mm";
        }
        String text = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        // mFormat needs one %s to receive the text. pos is left untouched.
        return toAppendTo.append(String.format(mFormat, text));
    }
}
