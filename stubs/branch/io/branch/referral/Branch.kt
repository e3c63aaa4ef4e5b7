// Stand-in for the Branch deep-link SDK (io.branch.sdk.android:library), which is not served here.
// No Branch service is reached: a session hands the code the query parameters of the link that
// launched the activity (the intent's data), as the link's data.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import org.json.JSONObject

class Branch private constructor() {

    interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchReferralInitListener? = null
        private var data: Uri? = null

        fun withCallback(callback: BranchReferralInitListener) = apply { this.callback = callback }

        fun withData(data: Uri?) = apply { this.data = data }

        fun init() {
            val uri = data ?: activity.intent?.data
            val params = JSONObject()
            if (uri != null && uri.isHierarchical) {
                for (name in uri.queryParameterNames) params.put(name, uri.getQueryParameter(name))
            }
            params.put("+clicked_branch_link", uri != null)
            callback?.onInitFinished(params, null)
        }
    }

    companion object {
        private var instance: Branch? = null

        @JvmStatic
        fun getAutoInstance(context: Context): Branch = instance ?: Branch().also { instance = it }

        @JvmStatic
        fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}
