/*
 * Plain mutable pair of public integer bounds with no validation.
 */
package com.ralnevio.documentreader.api.enums;

public class Range2 {
    public int min;
    public int max;
}
