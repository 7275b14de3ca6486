package util

object CollectionUtils {
    fun <T> empty(): List<T> = emptyList()
}
