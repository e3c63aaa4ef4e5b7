/*
 * Plain pair of name and type, both non-null strings, with no Gson key annotations.
 */
package com.telletra.navigator.model2

data class FfpStatusModel(
    val name: String,
    val type: String
)
