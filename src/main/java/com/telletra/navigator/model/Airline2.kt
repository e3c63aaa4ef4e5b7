/*
 * Mutable airline record with defaults on every property, allowing empty construction.
 */
package com.telletra.navigator.model

data class Airline2(var id: Long = 0, var name: String = "", var code: String = "", var logo: String = "")
