/*
 * Formats doubles as text with a fixed number of decimals, rounding half up. Each call builds a
 * new DecimalFormat and keeps no state between calls.
 */
package com.quaritix.gph.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Money and coordinate formatting.
 */
public class DoubleUtils {
    /** Two decimals, e.g. 12.5 -> "12.50". */
    public static String D2String(double value) {
        // The pattern "0.00" keeps one leading zero and always two decimals, e.g. 0.5 -> "0.50".
        // The default locale's symbols decide the decimal separator.
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** Six decimals (coordinates). */
    public static String D6String(double value) {
        DecimalFormat format = new DecimalFormat("0.000000");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
