/*
 * Declares sign-in display operations: showing or hiding a prompt, fingerprint and face scan.
 */
package com.telletra.navigator.biometrics.view.enrollment

interface SignInView {
    fun showPrompt()
    fun hidePrompt()
    fun showFingerprint()
    fun showFaceScan()
}
