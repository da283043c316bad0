/*
 * Parsing helpers that return the caller's default instead of throwing on bad input, plus a
 * case-insensitive substring test.
 */
package com.evsanor.pressreader.android.core.utils;

public class Extensions {

    /**
     * Example: tryParse("12x", 5) returns 5. A null value also gives the default, because
     * Integer.parseInt throws NumberFormatException for null.
     */
    public static int tryParse(String value, int defaultEE) {
        int EE = defaultEE;
        try {
            EE = Integer.parseInt(value);
        } catch(NumberFormatException nfe) {

        }
        return EE;
    }

    public static double tryParse(String value, double defaultEE) {
        double EE = defaultEE;
        try {
            EE = Double.parseDouble(value);
        } catch(NumberFormatException nfe) {

        }
        return EE;
    }

    public static boolean tryParse(String value, boolean defaultEE) {
        boolean EE = defaultEE;
        try {
            EE = Boolean.parseBoolean(value);
        } catch(NumberFormatException nfe) {

        }
        return EE;
    }

    public static boolean containsIgnoreCase(String string, String searchString) {
        // Both sides are lowercased with the default locale before the substring check.
        return string.toLowerCase().contains(searchString.toLowerCase());
    }
}
