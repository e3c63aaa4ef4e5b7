// Stand-in for the Branch deep-link SDK (io.branch.sdk.android:library): an error of a session.
package io.branch.referral

class BranchError(val message: String, val errorCode: Int)
