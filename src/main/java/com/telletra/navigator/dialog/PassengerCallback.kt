/*
 * Receives the passenger dialog's result: confirmed counts, a cancel, or the rule the counts
 * broke.
 */
package com.telletra.navigator.dialog

interface PassengerCallback {
    fun onConfirm(adult: Int, child: Int, infant: Int)
    fun onDismiss()
    fun onLimitExceeded()
    fun onInfantExceedsAdult()
}
