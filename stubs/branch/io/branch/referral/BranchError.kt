// Stand-in for io.branch.sdk.android:library (not served): the error a Branch session reports.
package io.branch.referral

class BranchError(val message: String, val errorCode: Int)
