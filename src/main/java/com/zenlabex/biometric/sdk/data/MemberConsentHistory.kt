/*
 * Wraps the list of a member's consent records as one value.
 */
package com.zenlabex.biometric.sdk.data

import java.util.ArrayList

data class MemberConsentHistory(val memberConsents: ArrayList<MemberConsentInfo>)
