/*
 * Shows the splash layout and, one second after the host activity is created, tells the host it is
 * done if the host implements SplashFragmentListener. TimeZoneResolver starts loading time zones
 * right after the delay is posted, so loading begins before the callback fires.
 */
package com.telletra.navigator.onboarding.view

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.storage.TimeZoneResolver

class SplashFragment : Fragment() {

    interface SplashFragmentListener {

        fun onSplashFinished()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host check runs inside the delayed callback, so a fragment that has been detached by
        // then has a null activity and simply skips the call.
        Handler().postDelayed({
            if (activity is SplashFragmentListener) {
                (activity as SplashFragmentListener).onSplashFinished()
            }
        }, 1000)

        TimeZoneResolver.loadTimeZones(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

}
