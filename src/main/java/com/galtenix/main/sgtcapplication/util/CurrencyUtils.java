/*
 * Turns amount text into BigDecimal and adds, multiplies and compares amounts, counting a null
 * operand as zero through orZero.
 */
package com.galtenix.main.sgtcapplication.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/** BigDecimal arithmetic for money amounts; a missing amount counts as zero. */
public class CurrencyUtils {

    public static BigDecimal toBigDecimal(String value) {
        // Text such as "1,000" or "abc" makes the constructor throw NumberFormatException; only
        // null and "" become zero.
        return TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value);
    }

    public static BigDecimal add(BigDecimal a, BigDecimal b) {
        return orZero(a).add(orZero(b));
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return orZero(a).multiply(orZero(b));
    }

    public static boolean greaterThan(BigDecimal a, BigDecimal b) {
        // compareTo ignores scale, so comparing 2.0 against 2.00 gives false.
        return orZero(a).compareTo(orZero(b)) > 0;
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
