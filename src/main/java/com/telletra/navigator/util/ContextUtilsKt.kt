/*
 * Context extensions for location checks, opening the app's settings page, and building dialogs,
 * toasts, snackbars and a progress spinner. Each function works on its own. The alert overloads
 * show the dialog at once and return nothing, while getProgressDialog returns a dialog that the
 * caller must show and dismiss.
 */
package com.telletra.navigator.util

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar

/**
 * Either grant is enough, so a coarse-only grant returns true.
 */
fun Context.hasLocationPermission(): Boolean {
    val fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    val coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    return fine || coarse
}

/**
 * True if the network provider or the GPS provider is on.
 */
fun Context.isLocationEnabled(): Boolean {
    val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

/**
 * Opens this app's details page in system settings, where the user can grant permissions.
 */
fun Context.showPermissions() {
    Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", packageName, null)
        startActivity(this)
    }
}

fun Context.alert(
        @StringRes title: Int, @StringRes message: Int,
        @StringRes positiveText: Int, positiveButtonOnClickListener: DialogInterface.OnClickListener,
        @StringRes negativeText: Int = 0, negativeListener: DialogInterface.OnClickListener? = null) {
    AlertDialog.Builder(this).apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveText, positiveButtonOnClickListener)
        // 0 means no negative button, since 0 is never a valid resource ID.
        if (negativeText != 0) {
            setNegativeButton(negativeText, negativeListener)
        }
        show()
    }
}

/**
 * Message-only variant. A null listener still gives a button, which just closes the dialog.
 */
fun Context.alert(
        @StringRes message: Int,
        @StringRes positiveText: Int, positiveListener: DialogInterface.OnClickListener? = null,
        @StringRes negativeText: Int = 0, negativeListener: DialogInterface.OnClickListener? = null,
        @StringRes neutralText: Int = 0, neutralListener: DialogInterface.OnClickListener? = null) {
    AlertDialog.Builder(this).apply {
        setMessage(message)
        setPositiveButton(positiveText, positiveListener)
        if (negativeText != 0) {
            setNegativeButton(negativeText, negativeListener)
        }
        if (neutralText != 0) {
            setNeutralButton(neutralText, neutralListener)
        }
        show()
    }
}

fun Context.alert(
    message: String,
    positiveButtonText: String,
    positiveAction: () -> Unit = {}
) {
    // Not cancelable, so a back press or an outside tap cannot close it. Only the positive button
    // does, after running positiveAction.
    AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(positiveButtonText) { dialogInterface, i ->
            positiveAction()
            dialogInterface.dismiss()
        }
        .setCancelable(false)
        .show()
}

fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}


fun Context.snackbar(view: View, @StringRes messageRes: Int) {
    Snackbar.make(view, messageRes, Snackbar.LENGTH_SHORT).show()
}

/**
 * Builds an untitled, non-cancelable dialog with a transparent background that shows only a
 * spinning ProgressBar. It is not shown here.
 */
fun Context.getProgressDialog() = Dialog(this).apply {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setCancelable(false)
    window?.setBackgroundDrawableResource(android.R.color.transparent)
    setContentView(ProgressBar(this@getProgressDialog))
}
