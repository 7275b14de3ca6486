/*
 * Binds the parking custom release layout: inflate inflates it and passes the result to bind,
 * which finds the send-invitation button and the compose calendar by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import eu.sharry.swp.lexington420.R

/** The view binding of fragment_parking_custom_release.xml (what the ViewBinding generator makes). */
class ParkingCustomReleaseBinding private constructor(
    private val rootView: View,
    val btnSendInvitation: Button,
    val composeCalendar: ComposeView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The !! makes bind throw NullPointerException at once if either id is absent from the
         * view tree.
         */
        @JvmStatic
        fun bind(view: View) = ParkingCustomReleaseBinding(
            view, view.findViewById<Button>(R.id.btn_send_invitation)!!, view.findViewById<ComposeView>(R.id.compose_calendar)!!,
        )

        /**
         * With attach true, LayoutInflater.inflate returns parent, so getRoot then answers parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.fragment_parking_custom_release, parent, attach))
    }
}
