/*
 * Hosts one fragment whose class and arguments arrive in the launching intent, written by
 * createIntent under two fixed extra keys. onCreate reads them back and shows the fragment through
 * setFragment. A recreated activity therefore keeps the fragment already tagged with that class
 * name.
 */
package com.telletra.navigator.common.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import kotlin.reflect.KClass

class DetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail)

        try {
            @Suppress("UNCHECKED_CAST")
            val clazz = intent.extras?.getSerializable("bundle.param.fragment.class") as Class<Fragment>
            val bundle = intent.extras?.getBundle("bundle.param.fragment.args")
            setFragment(clazz.kotlin, bundle)
        } catch (e: ClassCastException) {
            Log.d(DetailActivity::class.simpleName, "Class must be a Fragment.")
        }
    }

    companion object {

        fun createIntent(context: Context, fragmentClass: KClass<out Fragment>, bundle: Bundle? = null): Intent {
            return Intent(context, DetailActivity::class.java).apply {
                // The KClass is stored as its Java Class, which is Serializable, so onCreate reads
                // it back with getSerializable and converts it with .kotlin.
                putExtra("bundle.param.fragment.class", fragmentClass.java)
                putExtra("bundle.param.fragment.args", bundle)
            }
        }
    }
}
