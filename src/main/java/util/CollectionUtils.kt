/*
 * Thin generic wrappers over Kotlin's empty list and its list membership check.
 */
package util

object CollectionUtils {
    fun <T> empty(): List<T> = emptyList()

    fun <T> contains(list: List<T>, item: T): Boolean = list.contains(item)
}
