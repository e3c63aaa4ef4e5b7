/*
 * Converts miles to kilometres, truncating, so 10 miles gives 16.
 */
package com.telletra.navigator.util

fun milesToKilometers(miles: Int) = (miles * 1.60934f).toInt()
