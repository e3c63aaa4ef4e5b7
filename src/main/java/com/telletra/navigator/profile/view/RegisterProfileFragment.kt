/*
 * Registration intro screen that sets the activity title on each resume. Its continue button opens
 * the member-airline list. It holds no state and does not finish its activity after starting the
 * next screen.
 */
package com.telletra.navigator.profile.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds

class RegisterProfileFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val registerView = inflater.inflate(R.layout.fragment_register_profile, container, false)

        return registerView
    }

    override fun onResume() {
        super.onResume()

        // Set on every resume, so the title is restored after returning from the member-airline
        // screen.
        requireActivity().setTitle(getString(R.string.profile_register_bar_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(ViewIds.btnContinue).setOnClickListener {
            startActivity(Intent(requireContext(), MemberAirlinesActivity::class.java))
        }
    }

}
