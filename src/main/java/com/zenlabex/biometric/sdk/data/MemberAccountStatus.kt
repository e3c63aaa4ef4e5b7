/*
 * Holds a member's account snapshot: photo, document and consent states, string dates, linked
 * member references and inbox messages.
 */
package com.zenlabex.biometric.sdk.data

import java.util.ArrayList

data class MemberAccountStatus(
    val photoStatus: PhotoStatus,
    val document: Document,
    val consentStatus: ConsentStatus,
    val memberStatus: String,
    val registrationDate: String,
    val accountExpiryDate: String,
    val memberRefList: ArrayList<MemberRefInfo>,
    val inbox: ArrayList<InboxMessage>
)
