/*
 * Enumerates the document provider choices, YOTI or NONE, with no string value.
 */
package com.zenlabex.biometric.sdk.data

enum class DocumentProviderType {
    YOTI,
    NONE
}
