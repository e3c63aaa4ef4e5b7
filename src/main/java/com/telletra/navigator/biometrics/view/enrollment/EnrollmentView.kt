/*
 * Declares the display operations for a screen that lists airport registrations, with empty, retry
 * and next states.
 */
package com.telletra.navigator.biometrics.view.enrollment

import com.telletra.navigator.registration.AirportWithRegistration

interface EnrollmentView {
    fun clearSelection()
    fun showEmpty()
    fun showNext()
    fun showItems(registrations: List<AirportWithRegistration>)
    fun showRetry()
    fun hideKeyboard()
}
