/*
 * Bundles a MemberRefInfo with a mutable list of SecurityQuestion entries.
 */
package com.zenlabex.biometric.sdk.data

data class MemberVerifySecurityQAnswers(val memberRefInfo:MemberRefInfo,val securityQuestionsBos:ArrayList<SecurityQuestion>)
