/*
 * Starts a Branch session for an activity and passes it the intent's data URI. The result comes
 * back through one of two lambdas: the parsed link parameters or the Branch error. init is called
 * last, after the callback and data are set on the builder.
 */
package com.telletra.navigator.biometrics.model

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject

object BranchLinkResolver {

    private class BranchLinkCallback(
            private val onSuccess: (response: BranchIOResponse?) -> Unit,
            private val onError: (exception: BranchError) -> Unit
    ) : Branch.BranchReferralInitListener {

        override fun onInitFinished(json: JSONObject?, error: BranchError?) {
            if (error == null) {
                try {
                    // The JSONObject becomes text through a string template, so a null json
                    // becomes the text null and gives onSuccess(null). A parse failure also gives
                    // onSuccess(null), not onError.
                    onSuccess(Gson().fromJson("$json", BranchIOResponse::class.java))
                } catch (e: Exception) {
                    onSuccess(null)
                }
            } else {
                onError(error)
            }
        }
    }


    fun resolveLink(activity: Activity, intent: Intent,
                    onSuccess: (response: BranchIOResponse?) -> Unit,
                    onError: (exception: BranchError) -> Unit) {
        Branch.sessionBuilder(activity).apply {
            withCallback(BranchLinkCallback(onSuccess, onError))
            withData(intent.data)
            init()
        }
    }
}
