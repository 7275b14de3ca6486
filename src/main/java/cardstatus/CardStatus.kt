package cardstatus

/** Whether an access card is the one chosen for opening. */
sealed class CardStatus {
    data object Selected : CardStatus()
}
