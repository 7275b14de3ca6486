package util

import android.content.Context

/** The URL of an image for a screen [width] px wide, from the server's thumbnail pattern ("{width}" placeholder). */
fun buildImageUrl(width: Int, pattern: String?): String? = pattern?.replace("{width}", width.toString())

/** The screen's width in pixels. */
fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
