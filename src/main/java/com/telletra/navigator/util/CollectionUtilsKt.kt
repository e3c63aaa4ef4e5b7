/*
 * Duplicate-free add and first-index helpers for collections.
 */
package com.telletra.navigator.util

fun <T> MutableCollection<T>.addIfAbsent(o: T) { if (!contains(o)) add(o) }
/**
 * Returns 0 for a non-empty collection and -1 for an empty one.
 */
fun <T> Collection<T>.firstIndex() = if (isEmpty()) -1 else 0
