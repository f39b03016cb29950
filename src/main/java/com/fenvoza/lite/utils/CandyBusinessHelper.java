/*
 * Rounds doubles to two decimal places by scaling by 100 and applying Math.round; 3.14159 gives
 * 3.14, or "3.14" as text.
 */
package com.fenvoza.lite.utils;

public class CandyBusinessHelper {

    public static double round(double value) {
        long factor = 2;
        factor = (long) Math.pow(10, factor);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public static String roundToSting(double value) {
        return String.valueOf(round(value));
    }
}
