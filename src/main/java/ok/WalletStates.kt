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
    data object IssuingCardState : WalletCardState()
    data object RevokingCardState : WalletCardState()
    data object NoActiveCardsState : WalletCardState()
    data object AllCardsInactiveState : WalletCardState()
    data object CardNotInDestinationState : WalletCardState()
    data object CardSuspendedState : WalletCardState()
    data object AddToWalletState : WalletCardState()
    data object PendingCardState : WalletCardState()
    data object InfoMessageState : WalletCardState()
}

/** What the user asked of the wallet card. */
sealed class WalletAccessAction {
    data object WalletIssueAction : WalletAccessAction()
    data object WalletRevokeAction : WalletAccessAction()
    data object WalletAddAction : WalletAccessAction()
    data object WalletEnableAction : WalletAccessAction()
}

/** Progress of a wallet action. */
sealed class ResultState {
    data object WalletActionPending : ResultState()
    data object WalletActionDone : ResultState()
}
