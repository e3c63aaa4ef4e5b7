/*
 * Adds an element only when contains reports it absent, skipping duplicates.
 */
package app.util2

fun <T> MutableCollection<T>.addIfAbsent(o: T) {
    if (!this.contains(o)) add(o)
}
