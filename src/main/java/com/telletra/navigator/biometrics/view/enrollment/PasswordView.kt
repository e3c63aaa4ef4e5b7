/*
 * Declares password display operations: rule hints, clearing, error messages and visibility
 * toggling.
 */
package com.telletra.navigator.biometrics.view.enrollment

interface PasswordView {
    fun showPasswordRules()
    fun hidePasswordRules()
    fun clearPassword()
    fun showPasswordError(message: String)
    fun setPasswordVisible(visible: Boolean)
}
