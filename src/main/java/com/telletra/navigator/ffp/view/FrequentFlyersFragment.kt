/*
 * Shows the frequent flyers menu with three buttons. Each button logs its own analytics event and
 * starts EarnMilesOrPointActivity with a different OPEN extra: EARN_MILES_OR_POINTS,
 * REDEEM_MILES_OR_POINTS or BENEFITS_AND_PRIVILEGES. The layout is inflated in onCreateView, and
 * the listeners are attached in onViewCreated once that view exists.
 */
package com.telletra.navigator.ffp.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.util.AnalyticsTracker

class FrequentFlyersFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_frquent_flyers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the view just inflated by onCreateView, so the buttons are found in
        // fragment_frquent_flyers, and a new AnalyticsTracker is created for each tap.
        requireView().findViewById<Button>(ViewIds.btnEarnMilesPoints).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapEarnMilesOrPoints")
            val intent = Intent(activity, EarnMilesOrPointActivity::class.java)
            intent.putExtra("OPEN", "EARN_MILES_OR_POINTS")
            startActivity(intent)
        }
        requireView().findViewById<Button>(ViewIds.btnRedeemEarnMilesPonts).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapRedeemMilesOrPoints")
            val intent = Intent(activity, EarnMilesOrPointActivity::class.java)
            intent.putExtra("OPEN", "REDEEM_MILES_OR_POINTS")
            startActivity(intent)
        }
        requireView().findViewById<Button>(ViewIds.btnBenefitsAndPrivileges).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapBenefitsAndPrivileges")
            val intent = Intent(activity, EarnMilesOrPointActivity::class.java)
            intent.putExtra("OPEN", "BENEFITS_AND_PRIVILEGES")
            startActivity(intent)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns a fresh fragment with no arguments bundle, since the fragment reads no
         * arguments.
         */
        fun newInstance(): FrequentFlyersFragment {
            return FrequentFlyersFragment()
        }
    }
}
