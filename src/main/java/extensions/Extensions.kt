package extensions

import android.content.ContentResolver
import android.content.Context
import android.widget.ProgressBar

/** Shows [progress] (0..100; none shows empty). */
fun ProgressBar.bindProgress(progress: Int?) {
    max = 100
    this.progress = progress ?: 0
}

/** The android.resource URI of the drawable [drawableRes], for loading it as an image. */
fun Context.drawableUri(drawableRes: Int): String =
    "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$drawableRes"
