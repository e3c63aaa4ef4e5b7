/*
 * Shows a swipeable onboarding walkthrough of four pages, or three when the biometrics flag is
 * off, and ends either by handing off to the host or by opening the home screen. onViewCreated
 * calls setupPager, which installs the pager adapter and indicator, and then wires the start
 * button and skip link. A page-change listener keeps the indicator, the skip link, the button
 * label and a Lottie animation's progress in step with the pager. The listener field is filled in
 * onActivityCreated only when the host activity implements Listener; otherwise finishOnboarding
 * starts HomeActivity itself and finishes the host.
 */
package com.telletra.navigator.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.rd.PageIndicatorView
import com.telletra.navigator.BiometricsFlag
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.home.view.HomeActivity
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.updateScrollDuration

class BiometricOnboardingFragment : Fragment() {

    /**
     * Callback a host activity may implement to decide what happens when onboarding ends; without
     * it the fragment navigates to HomeActivity itself.
     */
    interface Listener {
        fun onOnboardingCompleted()
    }

    private var listener: Listener? = null

    private inner class OnboardingPagerAdapter : PagerAdapter() {

        /**
         * String resources per page, indexed by pager position; index 0 is never read because the
         * first page uses its own layout, and index 3 is only reached when getCount returns 4.
         */
        private val titles = intArrayOf(
            R.string.onboarding_step1_title,
            R.string.onboarding_step2_title,
            R.string.onboarding_step3_title,
            R.string.onboarding_step4_title
        )

        private val messages = intArrayOf(
            R.string.onboarding_step1_message,
            R.string.onboarding_step2_message,
            R.string.onboarding_step3_message,
            R.string.onboarding_step4_message
        )

        /**
         * The first page inflates a dedicated layout and leaves it as inflated, while later pages
         * share one layout and get their title and message from the arrays. The view is added to
         * the container before it is returned, and the view itself serves as the page key.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layoutRes = if (position == 0) {
                R.layout.layout_onboarding_step_1
            } else {
                R.layout.layout_onboarding_step_common
            }
            val view = LayoutInflater.from(container.context).inflate(layoutRes, container, false)
            container.addView(view)
            if (position > 0) {
                view.findViewById<TextView>(ViewIds.txtTitle).setText(titles[position])
                view.findViewById<TextView>(ViewIds.txtMessage).setText(messages[position])
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Works because instantiateItem returns the page view itself as the key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * The indicator reads this count at setup, and onPageSelected and onNextClicked read it
         * for their last-page checks, so the flag decides which page counts as the last.
         */
        override fun getCount(): Int {
            return if (BiometricsFlag.isBiometricsEnabled()) {
                4
            } else {
                3
            }
        }
    }

    private fun setupPager() {
        requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter = OnboardingPagerAdapter()
        // The indicator takes its dot count from the adapter just installed, so the dots match the
        // pages.
        requireView().findViewById<PageIndicatorView>(ViewIds.indicator).count = requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter!!.count
        requireView().findViewById<PageIndicatorView>(ViewIds.indicator).selection = 0
        // A limit of 3 keeps every other page alive beside the current one, so with at most four
        // pages none is destroyed and reinflated while swiping.
        requireView().findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(ViewIds.viewPager).updateScrollDuration(300)

        requireView().findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // nothing
            }

            // Called repeatedly during a swipe; when computeProgress rejects its input, progress
            // keeps its last valid value, so the animation never receives -1.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                computeProgress(position, positionOffset)
                requireView().findViewById<LottieAnimationView?>(ViewIds.animationView)?.setProgress(progress.toFloat())
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<PageIndicatorView>(ViewIds.indicator).selection = position

                // Every page before the last shows the skip link and the continue label; the last
                // page hides skip and switches the button to start.
                requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter?.let {
                    if (position < it.count - 1) {
                        requireView().findViewById<TextView>(ViewIds.txtSkip).visibility = View.VISIBLE
                        requireView().findViewById<Button>(ViewIds.btnStart).setText(R.string.onboarding_continue)
                    } else {
                        requireView().findViewById<TextView>(ViewIds.txtSkip).visibility = View.GONE
                        requireView().findViewById<Button>(ViewIds.btnStart).setText(R.string.onboarding_start)
                    }
                }
            }

            // Animation progress between 0.0 and 1.0, kept across scroll callbacks inside this
            // listener object.
            private var progress: Double = 0.0

            // Maps pager position plus swipe fraction onto animation segments: page 0 covers 0.0
            // to 0.4, page 1 covers 0.4 to 0.7, and page 2 covers 0.7 to 1.0. For example,
            // position 1 with offset 0.5 gives 0.4 + 0.15 = 0.55. Position 3 gives -1.0, which
            // fails the range check and leaves progress unchanged.
            private fun computeProgress(position: Int, positionOffset: Float) {
                val newProgress = when (position) {
                    0 -> 0.0 + (0.4 * positionOffset.toDouble())
                    1 -> 0.4 + (0.3 * positionOffset.toDouble())
                    2 -> 0.7 + (0.3 * positionOffset.toDouble())
                    else -> -1.0
                }
                if (newProgress in 0.0..1.0 && positionOffset in 0.0..1.0) {
                    progress = newProgress
                }
            }

        })
    }

    /**
     * The main button advances one page with smooth scrolling, or finishes onboarding when it is
     * already on the last page.
     */
    private fun onNextClicked() {
        requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter?.let {
            if (requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem == it.count - 1) {
                finishOnboarding()
            } else {
                requireView().findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem + 1, true)
            }
        }
    }

    /**
     * Skipping logs an analytics event, then ends onboarding the same way the last page does.
     */
    private fun onSkipClicked() {
        AnalyticsTracker().trackEvent("and_didSkipOnboarding")
        finishOnboarding()
    }

    private fun finishOnboarding() {
        // The run branch executes only when listener is null, since onOnboardingCompleted returns
        // Unit rather than null. In that case the fragment launches HomeActivity and finishes the
        // host activity.
        listener?.onOnboardingCompleted() ?: run {
            startActivity(HomeActivity.createIntent(requireActivity()))
            requireActivity().finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host is stored only if it implements Listener; otherwise listener stays null and
        // finishOnboarding falls back to opening HomeActivity.
        if (activity is Listener) {
            listener = activity as Listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupPager relies on requireView, so it can only run from this point on, once the view
        // exists.
        setupPager()

        requireView().findViewById<Button>(ViewIds.btnStart).setOnClickListener {
            onNextClicked()
        }
        requireView().findViewById<TextView>(ViewIds.txtSkip).setOnClickListener {
            onSkipClicked()
        }
    }

}
