/*
 * Holds an immutable profile summary: ffid, airline code and name, and an incomplete-profile flag.
 */
package com.telletra.navigator.registration

data class ProfileUserData(
    val ffid: String,
    val airlineCode: String,
    val airlineName: String,
    val profileIncomplete: Boolean
)
