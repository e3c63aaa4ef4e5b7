package com.telletra.navigator.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.v1
import kotlinx.coroutines.x0

abstract class CoroutineScopeHolder {
    /**
     * Each instance creates its own job, which the scope below combines with x0.c().
     */
    private val job = v1.a(null)
    protected val scope: CoroutineScope = CoroutineScope(x0.c() + job)
}
