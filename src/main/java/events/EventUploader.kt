package events

/** Length helper of the advertisement parser: an entry's length, cut to what the buffer still holds. */
object EventUploader {
    @JvmStatic
    fun resolveLength(limit: Int, length: Byte): Int = minOf(limit, length.toInt() and 0xFF)
}
