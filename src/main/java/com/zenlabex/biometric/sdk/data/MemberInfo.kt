/*
 * Member name pair: first name is required, last name may be null.
 */
package com.zenlabex.biometric.sdk.data

data class MemberInfo(val firstName: String, val lastName: String?)
