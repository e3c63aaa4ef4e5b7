/*
 * Lists three credential kinds, each carrying a string value identical to its constant name.
 */
package com.zenlabex.biometric.sdk.data

enum class PasswordType(val value: String) {
    PIN("PIN"),
    PASSWORD("PASSWORD"),
    PHRASE("PHRASE")
}
