package imageutils

import android.content.Context
import com.mitanix.baseapp.domain.utils.ImageCropModes
import eu.sharry.swp.lexington420.backendBaseUrl
import org.koin.core.context.GlobalContext

/** The URL of the stored image [id] sized for [width] px, cut to the ratio [ratioW]:[ratioH]; null without an id. */
fun getImageUrl(width: Int, id: String?, cropMode: ImageCropModes, ratioW: Float, ratioH: Float): String? = id?.let {
    val height = (width * ratioH / ratioW).toInt()
    "${backendBaseUrl(GlobalContext.get().get())}images/$it?width=$width&height=$height&mode=${cropMode.name.lowercase()}"
}

/** The screen's width in pixels. */
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
