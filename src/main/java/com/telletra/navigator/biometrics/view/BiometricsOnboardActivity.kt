/*
 * Shows a five-page swipeable walkthrough before biometric registration, then hands off to the
 * terms of service screen. A private PagerAdapter builds each page from parallel resource arrays
 * indexed by page position. Page 0 uses its own layout, which shows the passenger's name and
 * ffpNumber. The activity keeps the page indicator, the continue button's label and the skip
 * button's visibility in step with the pager's current item. Continue moves forward one page until
 * the last page, where it launches the terms screen with request code 1, as skip does; the
 * activity finishes only when that screen reports acceptance.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.util.AnalyticsTracker
import kotlinx.android.synthetic.main.activity_biometric_onboard.*

class BiometricsOnboardActivity : BiometricsRegistrationBaseActivity() {
  companion object

  private class OnboardPagerAdapter(
    private val context: Context,
    private val userData: UserData
  ) : PagerAdapter() {
    /**
     * These four arrays are parallel: entry i feeds page i, so each must hold as many entries as
     * getCount returns. Adding a page means extending all four arrays, getCount and the indicator
     * count.
     */
    private val stringIds = intArrayOf(
        R.string.biometric_onboarding_welcome_text,
        R.string.biometric_onboarding_pin_text,
        R.string.biometric_onboarding_selfie_text,
        R.string.biometric_onboarding_scan_passport_text,
        R.string.biometric_onboarding_text
    )

    private val descriptionIds = intArrayOf(
        R.string.biometric_onboarding_welcome_description,
        R.string.biometric_onboarding_pin_description,
        R.string.biometric_onboarding_selfie_description,
        R.string.biometric_onboarding_scan_description,
        R.string.biometric_onboarding_description
    )

    /**
     * Entry 0 is never read, because instantiateItem loads an image only for positions above zero.
     */
    private val imageIds = intArrayOf(
        //firstitem does not have image
        0,
        R.drawable.ic_codepin,
        R.drawable.ic_star_biometrics,
        R.drawable.ic_scan_document,
        R.drawable.ic_security
    )

    private val tipIds = intArrayOf(
        R.string.biometric_onboarding_welcome_tips,
        R.string.biometric_onboarding_pin_tips,
        R.string.biometric_onboarding_selfie_tips,
        R.string.biometric_onboarding_scan_tips,
        R.string.biometric_onboarding_tips
    )

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
      val layoutId =
          if (position == 0)
            R.layout.layout_biometric_onboard_first
          else
            R.layout.layout_biometric_onboard
      val inflater = LayoutInflater.from(context)

      val layout = inflater.inflate(layoutId, collection, false)

      // On the first page the title resource is a format string filled with the first and last
      // names joined by a space, so "Ana" and "Lee" give "Ana Lee". Other pages set their title
      // resource directly.
      if (position == 0) {
        val txtTitle = layout.findViewById<TextView>(ViewIds.txtTitle)
        txtTitle.text = context.getString(
            stringIds[position],
            userData.paxFirstName.plus(" ").plus(userData.paxLastName)
        )
        val txtFfid = layout.findViewById<TextView>(ViewIds.txtFfid)
        txtFfid.text = userData.ffpNumber
      } else {
        layout.findViewById<TextView>(ViewIds.txtTitle).setText(stringIds[position])
        val imgViewPhoto = layout.findViewById<ImageView>(ViewIds.imgViewPhoto)
        imgViewPhoto.setImageDrawable(AppCompatResources.getDrawable(context, imageIds[position]))
      }
      layout.findViewById<TextView>(ViewIds.txtDescription).setText(descriptionIds[position])

      layout.findViewById<TextView>(ViewIds.txtViewTips).setText(tipIds[position])

      // Inflate was told not to attach the layout, so it is added to the container here;
      // destroyItem later removes this same view object.
      collection.addView(layout)
      return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
      collection.removeView(view as View)
    }

    override fun getCount(): Int {
      return 5
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity comparison
     * is enough to match a key to its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
      return view === obj
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_biometric_onboard)

    // userData is asserted non-null here, so launching this screen without it throws at startup.
    val onboardPagerAdapter = OnboardPagerAdapter(this, userData!!)
    viewPagerOnboard.adapter = onboardPagerAdapter

    // This must match the adapter's getCount, which is also 5.
    onboardIndicator.count = 5

    viewPagerOnboard.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {}

      // During a drag, position is the page at the left edge, so the indicator and skip button
      // follow the swipe before it settles.
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        onboardIndicator.selection = position
        updateSkipVisibility()
      }

      // Only pages 3 and 4 touch the button. Page 3 sets the continue label, and page 4 sets the
      // start label and hides skip. Other positions leave the current label as it is.
      override fun onPageSelected(position: Int) {
        when (position) {
          3 -> {
            btnContinue.setText(R.string.text_continue)
          }
          4 -> {
            btnContinue.setText(R.string.text_start)
            btnSkip.visibility = View.GONE
          }
        }
      }
    })

    btnContinue.setOnClickListener {
      val adapter = viewPagerOnboard.adapter
      adapter?.let {
        // On the last page, where currentItem is count − 1 = 4, a tap starts registration instead
        // of moving to another page.
        if (viewPagerOnboard.currentItem == it.count - 1) {
          AnalyticsTracker().trackEvent("and_flowDidTapStartRegistration")
          openTermsOfService()
        } else {
          viewPagerOnboard.currentItem = viewPagerOnboard.currentItem + 1
          updateSkipVisibility()
        }
      }
    }

    btnSkip.setOnClickListener {
      AnalyticsTracker().trackEvent("and_flowDidSkipOnboarding")
      openTermsOfService()
      updateSkipVisibility()
    }

    updateSkipVisibility()
  }


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Request code 1 matches the one passed in openTermsOfService, so this screen closes only
    // after the terms screen returns RESULT_OK with the terms accepted.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK && data?.getBooleanExtra("extraAcceptTerms", false) == true) {
      finish()
    }
  }

  private fun openTermsOfService() {
    // If this request code changes, the check in onActivityResult must change with it, or this
    // screen will stay open after the terms are accepted.
    launch(this, BiometricsTermsOfServiceActivity::class.java, userData!!, 1)
  }

  private fun updateSkipVisibility() {
    // Skip is hidden on the welcome page (0) and the final page (4) and shown on pages 1 to 3.
    btnSkip.visibility = if (viewPagerOnboard.currentItem == 0 ||
        viewPagerOnboard.currentItem == 4) View.GONE else View.VISIBLE
  }
}
