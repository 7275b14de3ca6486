package ok

import com.mitanix.library_access.data.json.response.BadgeDataJson

/** Feedback shown to the user after an access or wallet action. */
sealed class UserMessage {
    data object SuccessUserMessage : UserMessage()
    data class ErrorUserMessage(val message: String?) : UserMessage()
}

/** What the wallet card view shows. */
sealed class WalletCardState {
    data object LoadingCardState : WalletCardState()
    data object EmptyCardState : WalletCardState()
    data class LoadedCardState(val data: BadgeDataJson) : WalletCardState() {
        fun response() = data
    }
}
