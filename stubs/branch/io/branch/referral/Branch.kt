// Stand-in for io.branch.sdk.android:library (not served): the Branch deep-link session. There is no
// Branch service here, so a session reads the link it is given itself: the link's query parameters
// are its data (e.g. `?data_lock_key=K&~channel=LX`), with "+clicked_branch_link" telling whether a
// link came in. The callback arrives on the main thread, after init() returns, as it does on a device.
// Members are named as the app calls them: `a(context)` is the auto-instance set-up.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class Branch private constructor(val context: Context) {

    interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchReferralInitListener? = null
        private var data: Uri? = null

        fun withCallback(callback: BranchReferralInitListener): InitSessionBuilder {
            this.callback = callback
            return this
        }

        fun withData(data: Uri?): InitSessionBuilder {
            this.data = data
            return this
        }

        fun init() {
            val link = data
            val params = JSONObject().put("+clicked_branch_link", link != null)
            link?.queryParameterNames?.forEach { params.put(it, link.getQueryParameter(it)) }
            val listener = callback ?: return
            Handler(Looper.getMainLooper()).post { listener.onInitFinished(params, null) }
        }
    }

    companion object {
        private var instance: Branch? = null

        /** getAutoInstance */
        @JvmStatic
        fun a(context: Context): Branch = instance ?: Branch(context.applicationContext).also { instance = it }

        @JvmStatic
        fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}
