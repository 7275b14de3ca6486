/*
 * Adds a canonical-name lookup to every object, falling back to an empty string.
 */
package network

fun Any.canonicalName() = javaClass.canonicalName ?: ""
