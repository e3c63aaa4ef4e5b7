/*
 * Callbacks marking the start and end of a page load.
 */
package com.telletra.navigator.shared.webprogress

interface ProgressListener {

    fun onLoadStarted()

    fun onLoadFinished()

}
