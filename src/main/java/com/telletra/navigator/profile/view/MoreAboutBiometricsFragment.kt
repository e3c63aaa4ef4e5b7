/*
 * Static information screen that only inflates its layout and sets the activity title on each
 * resume, so the title comes back whenever the fragment is shown again.
 */
package com.telletra.navigator.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.telletra.navigator.R

class MoreAboutBiometricsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val moreView = inflater.inflate(R.layout.fragment_more_about_biometrics, container, false)

        return moreView
    }

    override fun onResume() {
        super.onResume()

        requireActivity().setTitle(getString(R.string.profile_more_bar_title))
    }

}
