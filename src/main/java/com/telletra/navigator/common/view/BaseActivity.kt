/*
 * Gives activities an up button that finishes them, and two helpers that create a fragment from
 * its class and place it in R.id.content. Each helper tags the fragment with the class's simple
 * name. replaceFragment always adds a new instance to the back stack. setFragment reuses a
 * fragment that already carries that tag and adds no back stack entry.
 */
package com.telletra.navigator.common.view

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun replaceFragment(clazz: KClass<out Fragment>, bundle: Bundle? = null, @AnimRes enterAnim: Int = android.R.anim.fade_in, @AnimRes exitAnim: Int = android.R.anim.fade_out) {
        val tag = clazz.simpleName
        val fragment = clazz.createInstance()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().run {
            setCustomAnimations(enterAnim, exitAnim)
            replace(R.id.content, fragment, tag)
            addToBackStack(tag)
            commit()
        }
    }

    fun setFragment(clazz: KClass<out Fragment>, bundle: Bundle? = null, @AnimRes enterAnim: Int = android.R.anim.fade_in, @AnimRes exitAnim: Int = android.R.anim.fade_out) {
        val tag = clazz.simpleName
        // An existing fragment with the same tag short-circuits the elvis, so no transaction runs
        // and the given bundle and animations are not applied.
        supportFragmentManager.findFragmentByTag(tag) ?: clazz.createInstance().also {
            it.arguments = bundle
            // If FragmentManager rejects the commit with IllegalStateException, as it does after
            // the activity's state is saved, the error is dropped and the fragment is not shown.
            try {
                supportFragmentManager.beginTransaction().run {
                    setCustomAnimations(enterAnim, exitAnim)
                    replace(R.id.content, it, tag)
                    commit()
                 }
            } catch (e: IllegalStateException) {}

        }
    }
}
