package access

/** An access (door opening) request: where in the app it was asked for. */
object AccessAction {
    enum class Origin { DIALOG }
}
