/*
 * Holds four editable booking text fields, each defaulting to an empty string.
 */
package com.telletra.navigator.model

data class AdditionalInfo2(var cabinClass: String = "", var confirmationNumber: String = "", var frequentFlyerProgram: String = "", var frequentFlyerStatus: String = "")
