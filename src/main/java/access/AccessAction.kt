package access

import com.selbevia.origo.api.ble.OrigoOpeningType

/** An access (door opening) request: where in the app it was asked for, and the reader opening that asks. */
object AccessAction {
    enum class Origin(val openingType: OrigoOpeningType) { DIALOG(OrigoOpeningType.APPLICATION_SPECIFIC) }
}
