/*
 * Renders the access card for a user without access, choosing the title and subtitle from the
 * user's virtual card request status. It offers a request button while no request has been sent.
 * Tapping the button asks the view model for a card, and on completion posts a copy of the user
 * with status SEND, which recomposes the card into its sent state.
 */
package accesscard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import res.Drawables
import app.res.PhotoType
import app.res.StringIds
import com.mitanix.baseapp.domain.entity.VirtualCardRequestStatus
import com.mitanix.component_access.domain.entity.ActionItem
import com.mitanix.component_access.domain.entity.CardStyle
import com.mitanix.component_access.ui.viewmodel.AccessCardViewModel

@Composable
fun AccessCardNotGranted(viewModel: AccessCardViewModel) {
    // observeAsState is given no initial value, so the state is null until the LiveData emits, and
    // a null user is shown the same way as NOT_SEND.
    val user = viewModel.user.observeAsState()
    // Remembered state flag: it keeps its value across recompositions and setting it triggers recomposition
    var requestSent by remember { mutableStateOf(false) }

    val currentUser = user.value

    val (title, subtitle) = when (currentUser?.virtualCardRequestStatus) {
        VirtualCardRequestStatus.SEND ->
            StringIds.accessNotGrantedTitle to
                    StringIds.virtualCardRequestSent
        VirtualCardRequestStatus.REJECTED_BY_APPROVER ->
            StringIds.accessNotGrantedTitle to
                    StringIds.virtualCardRequestRejected
        VirtualCardRequestStatus.NOT_SEND, null ->
            StringIds.accessNotGrantedTitle to
                    StringIds.virtualCardRequestNotSent
        // An approved request yields no title and no subtitle, and both nulls are passed on to
        // StatusCardLayout.
        VirtualCardRequestStatus.APPROVED -> null to null
    }
    StatusCardLayout(
        cardProvider = viewModel.cardProvider,
        message = CardStyle.CardInfo(
            color = Drawables.notGrantedCardColor,
            icon = PhotoType.notGrantedCardIcon
        ),
        title = title,
        subtitle = subtitle,
        actions = if (
            listOf(VirtualCardRequestStatus.NOT_SEND, null).contains(user.value?.virtualCardRequestStatus)
            && !requestSent
        ) {
            // requestSent hides the button as soon as it is tapped, before the callback changes
            // the status; once SEND is posted, the status check alone keeps it hidden.
            listOf(
                ActionItem(
                    label = StringIds.requestVirtualCard,
                    icon = null,
                    iconGravity = null,
                    onClick = {
                        requestSent = true
                        viewModel.requestVirtualCard {
                            // postValue hands the copy to the main thread, so the callback may run
                            // on any thread; if the user is null at that moment, null is posted.
                            viewModel.user.postValue(
                                viewModel.user.value?.let {
                                    it.copy(
                                        virtualCardRequestStatus = VirtualCardRequestStatus.SEND
                                    )
                                }
                            )
                        }
                    }
                )
            )
        }
        else
            emptyList()
    )
}
