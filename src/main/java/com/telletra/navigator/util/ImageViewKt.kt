/*
 * Loads URLs into image views with Glide, skipping the request when the view's context is an
 * activity that is finishing or destroyed.
 */
package com.telletra.navigator.util

import android.app.Activity
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions

fun ImageView.load(url: String?) {
    if (!isValidContextForGlide()) return
    Glide.with(context).load(url).into(this)
}

fun ImageView.load(url: String?, @DrawableRes placeholder: Int, @DrawableRes errorDrawable: Int) {
    if (!isValidContextForGlide()) return
    // Crops to fill the view, shows placeholder while loading and errorDrawable on failure, at
    // high request priority.
    val options = RequestOptions()
        .centerCrop().placeholder(placeholder)
        .error(errorDrawable)
        .priority(Priority.HIGH)
    Glide.with(context).load(url).apply(options).into(this)
}

fun ImageView.isValidContextForGlide(): Boolean {
    return context != null && (context !is Activity || (!(context as Activity).isDestroyed && !(context as Activity).isFinishing))
}
