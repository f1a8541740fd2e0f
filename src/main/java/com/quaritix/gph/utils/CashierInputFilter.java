/*
 * Judges each edit of a money field by the whole text it would produce. It returns null to accept
 * the edit and "" to reject it, so a rejected edit leaves the field's previous text in place.
 */
package com.quaritix.gph.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits with at most one point and two decimals, no leading zeros, at most MAX_VALUE.
 */
public class CashierInputFilter implements InputFilter {
    private static final int POINTER_LENGTH = 2;
    private static final double MAX_VALUE = 99999999.99;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The proposed text is the part before the replaced range, then the new characters, then
        // the rest. For example, typing "5" after "12.34" gives "12.345", which fails the
        // two-decimal pattern.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("(0|[1-9]\\d*)?(\\.\\d{0," + POINTER_LENGTH + "})?")) {
            return "";
        }
        // A lone "." passes the pattern but Double.parseDouble(".") throws NumberFormatException,
        // so it skips the range check.
        if (!result.equals(".") && Double.parseDouble(result) > MAX_VALUE) {
            return "";
        }
        return null;
    }
}
