package card

/** State of an access card while the app works on it. */
sealed class CardState {
    data object Loading : CardState()
}
