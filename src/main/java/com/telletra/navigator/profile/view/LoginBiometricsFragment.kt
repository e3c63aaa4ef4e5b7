/*
 * Login entry screen that sets the activity title on each resume and offers two routes. Tapping
 * the airlines text opens the member-airline list, and the button opens frequent-flyer number
 * input.
 */
package com.telletra.navigator.profile.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds

class LoginBiometricsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val loginView = inflater.inflate(R.layout.fragment_login_biometrics, container, false)

        return loginView
    }

    override fun onResume() {
        super.onResume()

        // Set in onResume rather than once, so the title is restored whenever this fragment
        // returns to the front.
        requireActivity().setTitle(getString(R.string.profile_login_bar_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(ViewIds.txtAirlines).setOnClickListener {
            startActivity(Intent(requireContext(), MemberAirlinesActivity::class.java))
        }

        requireView().findViewById<Button>(ViewIds.btnEnterFfp).setOnClickListener {
            startActivity(Intent(requireContext(), FfpInputActivity::class.java))
        }
    }
}
