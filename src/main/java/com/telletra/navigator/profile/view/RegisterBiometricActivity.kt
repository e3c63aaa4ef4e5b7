/*
 * Hosts one biometrics fragment, chosen by a boolean intent extra and placed into R.id.content
 * when the activity is first created. The launch helpers set the flag for the register or
 * more-about screen, while launchMemberAirlines starts MemberAirlinesActivity instead. The when
 * checks the flags in the order register, login, more-about, so the first true one wins. With no
 * flag set, the container stays empty.
 */
package com.telletra.navigator.profile.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.common.view.BaseActivity

class RegisterBiometricActivity : BaseActivity() {

    companion object {
        private const val ARG_OPEN_REGISTER_BIOMETRICS = "openRegisterBiometrics"
        private const val ARG_OPEN_LOGIN_BIOMETRICS = "openLoginBiometrics"
        private const val ARG_OPEN_MORE_ABOUT_BIOMETRICS = "openMoreAboutBiometrics"

        fun launchRegisterBiometrics(context: Context) {
            val intent = Intent(context, RegisterBiometricActivity::class.java)
            intent.putExtra(ARG_OPEN_REGISTER_BIOMETRICS, true)
            context.startActivity(intent)
        }

        fun launchMemberAirlines(context: Context) {
            val intent = Intent(context, MemberAirlinesActivity::class.java)
            context.startActivity(intent)
        }

        fun launchMoreAboutBiometrics(context: Context) {
            val intent = Intent(context, RegisterBiometricActivity::class.java)
            intent.putExtra(ARG_OPEN_MORE_ABOUT_BIOMETRICS, true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register_biometric)

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragment and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            when {
                intent.getBooleanExtra(ARG_OPEN_REGISTER_BIOMETRICS, false) -> showFragment(RegisterProfileFragment())
                intent.getBooleanExtra(ARG_OPEN_LOGIN_BIOMETRICS, false) -> showFragment(LoginBiometricsFragment())
                intent.getBooleanExtra(ARG_OPEN_MORE_ABOUT_BIOMETRICS, false) -> showFragment(MoreAboutBiometricsFragment())
            }
        }
    }

    /**
     * replace removes whatever fragment is in R.id.content before adding the new one.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }
}
