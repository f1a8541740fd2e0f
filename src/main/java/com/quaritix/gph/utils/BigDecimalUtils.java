package com.quaritix.gph.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {
    /** value rounded half-up to scale decimals, as text (e.g. 3.1 with 2 -> "3.10"). */
    public static String toDecimal(double value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
