/*
 * Inserts only when contains, which uses equals, finds no match.
 */
package app.util

fun <T> MutableCollection<T>.addIfAbsent(o: T) {
    if (!this.contains(o)) {
        this.add(o)
    }
}
