/*
 * Shows a fragment named in the launching intent, read from the same extra keys DetailActivity
 * uses. It also swaps the up button for a close icon and reads optional enter and exit animations
 * from an int array extra.
 */
package com.telletra.navigator.common.view

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.telletra.navigator.R

class OverlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail)

        // set close iicon
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_close)
        }

        try {
            @Suppress("UNCHECKED_CAST")
            val clazz = intent.extras?.getSerializable("bundle.param.fragment.class") as Class<Fragment>
            val bundle = intent.extras?.getBundle("bundle.param.fragment.args")
            val animArray = intent.extras?.getIntArray("bundle.param.fragment.anim")
            // Index 0 is the enter animation and index 1 the exit animation; without the array
            // both are 0, which FragmentTransaction treats as no animation.
            setFragment(clazz.kotlin, bundle, animArray?.get(0) ?: 0, animArray?.get(1) ?: 0)
        }
        catch (e: ClassCastException) {
            Log.d(OverlayActivity::class.simpleName, "Class must be a Fragment.")
        } catch (e: Exception) {}
    }

    companion object {
    }
}
