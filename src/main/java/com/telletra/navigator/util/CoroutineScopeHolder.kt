package com.telletra.navigator.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineScopeHolder {
    /**
     * Each instance creates its own job, which the scope below combines with Dispatchers.Main.
     */
    private val job = Job(null)
    protected val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)
}
