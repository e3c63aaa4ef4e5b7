/*
 * Holds two non-null strings: a member reference and a source code.
 */
package com.zenlabex.biometric.sdk.data

data class MemberRefInfo(val memberRef:String,val sourceCode:String)
