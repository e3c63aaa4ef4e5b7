/*
 * Appends a comma and the city to output when city is non-null; otherwise returns output
 * unchanged.
 */
package com.telletra.navigator.util;

/**
 * string helpers
 */
public class StringUtil {

    public static String checkTrailingCommaInString(String output, String city) {
        if (city != null) {
            output = String.format("%s, %s", output, city);
        }
        return output;
    }
}
