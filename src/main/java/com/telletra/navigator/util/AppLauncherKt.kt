/*
 * Opens another app from an Activity, trying these in turn: the given URI scheme, then the
 * package's launch intent, then the store app page, then the store web page.
 */
package com.telletra.navigator.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

fun Activity.startApp(packageName: String, schema: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schema))
    // Checking resolution first avoids an ActivityNotFoundException when no app handles the
    // scheme.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    } else {
        val appIntent = packageManager.getLaunchIntentForPackage(packageName)
        if (appIntent != null) {
            startActivity(appIntent)
        } else {    //not installed, open GPS
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }
}
