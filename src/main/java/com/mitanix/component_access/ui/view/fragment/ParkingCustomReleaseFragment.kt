/*
 * Shows a screen where the user picks a date range from a Compose calendar placed inside a
 * view-binding layout, then confirms sending an invitation for that range. Each composition reads
 * the picker's selection and pushes it into the view model as a start/end millis pair. The view
 * model's `dateRange` LiveData flows back into the composition to render the summary text. The
 * send button reads the same LiveData value, formats it with the shared `formatDateRange` helper,
 * and opens a confirmation dialog whose positive action calls `sendInvitation`.
 */
package com.mitanix.component_access.ui.view.fragment

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.mitanix.baseapp.ui.view.fragment.BaseFragment
import com.mitanix.baseapp.ui.view.view.createAlertDialog
import com.mitanix.component_access.ui.viewmodel.ParkingCustomReleaseViewModel
import contracts.ScreenContracts
import databinding.ParkingCustomReleaseBinding
import dates.formatDate
import detail.DetailContract
import offline.OfflineScreenHandler
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.parameter.parametersOf
import res.CardState
import app.res.PhotoType
import app.res.StringIds
import session.SessionHelper
import theme.AppTheme
import theme.appColors
import theme.appTypography

/**
 * Binds the fragment to its layout through `BaseFragment`, and mixes in the offline and session
 * behaviour from `OfflineScreenHandler` and `SessionHelper`.
 */
class ParkingCustomReleaseFragment :
    BaseFragment<ParkingCustomReleaseBinding>(CardState.fragmentParkingCustomRelease),
    OfflineScreenHandler, SessionHelper {
    override val appBarConfig: DetailContract = ScreenContracts.ParkingCustomRelease

    override fun getTitleRes(): Int = StringIds.parkingCustomReleaseTitle

    /**
     * Kotlin `lazy` evaluates `view` on first access and caches that result, including null, so
     * later reads never look at `view` again.
     */
    override val rootViewLazy: View? by lazy { view }

    // The fragment arguments are handed to the view model as parameters
    @get:JvmName("viewModelLazy")
    private val viewModel by viewModel<ParkingCustomReleaseViewModel>(
        parameters = { arguments?.let { parametersOf(it) } ?: emptyParametersHolder() }
    )

    /**
     * The property getter is renamed to `viewModelLazy` on the JVM so it does not clash with this
     * `getViewModel()` override.
     */
    override fun getViewModel(): ParkingCustomReleaseViewModel {
        return viewModel
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one, so the attach call repeats each time the
        // fragment returns to the foreground.
        attachFragment(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupAppBar(view)
        // Scoping connectivity observation to `viewLifecycleOwner` ties it to the view's lifetime
        // rather than the fragment's.
        viewLifecycleOwner.observeConnectivity(enabled = true)

        binding.btnSendInvitation.setOnClickListener {
            showSendInvitationDialog(it)
        }
        // The calendar is installed after the button listener, and both need `binding` to be
        // ready, which `super.onViewCreated` provides.
        setCalendarContent()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    private fun setCalendarContent() {
        binding.composeCalendar.setContent {
            // Starts as null until the LiveData has a value, and triggers recomposition whenever
            // the view model publishes a new range.
            val selectedDateRange = viewModel.dateRange.observeAsState()
            // Despite its name, this holds only the current year, so a current year Y gives the
            // picker a range of Y..Y+1.
            val today = DateTime.now().year

            val datePickerState = rememberDateRangePickerState(
                yearRange = IntRange(today, today + 1),
                selectableDates = object : SelectableDates {
                    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                        // Days are enabled only when their UTC millis are not below the UTC midnight
                        // of the current local day. The picker hands over day values as UTC millis,
                        // so both sides of the check use UTC.
                        return DateTime.now().toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).millis <= utcTimeMillis
                    }
                }
            )
            // These reads happen during composition, so every recomposition re-sends the current
            // selection to the view model.
            val startDateMillis = datePickerState.selectedStartDateMillis
            val endDateMillis = datePickerState.selectedEndDateMillis
            // With no start selected, nothing is sent and the view model keeps its previous range.
            // A start without an end is sent as a one-day range with start equal to end.
            if (startDateMillis != null) {
                if (endDateMillis != null) {
                    viewModel.setDateRange(startDateMillis to endDateMillis)
                } else {
                    viewModel.setDateRange(startDateMillis to startDateMillis)
                }
            }

            AppTheme {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp)
                ) {
                    Text(
                        text = stringResource(StringIds.dateRangeHeader),
                        style = appTypography().body,
                    )

                    Card(
                        modifier = Modifier.padding(vertical = 16.dp),
                        shape = MaterialTheme.shapes.medium,
                        colors = CardDefaults.cardColors(containerColor = appColors().surface())
                    ) {
                        // Title, headline and mode toggle are all removed, so only the calendar
                        // grid is shown and manual text entry is unavailable.
                        DateRangePicker(
                            state = datePickerState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(400.dp)
                                .padding(8.dp),
                            title = null,
                            headline = null,
                            showModeToggle = false,
                            colors = DatePickerDefaults.colors(
                                weekdayContentColor = appColors().content(),
                                subheadContentColor = appColors().content(),
                                disabledDayContentColor = appColors().contentMuted(),
                                todayDateBorderColor = appColors().content(),
                                dayInSelectionRangeContainerColor = appColors().contentMuted(),
                                dayInSelectionRangeContentColor = appColors().content(),
                                selectedDayContainerColor = appColors().accent(),
                                dayContentColor = appColors().content(),
                                todayContentColor = appColors().content()
                            )
                        )
                        
                        HorizontalDivider(
                            modifier = Modifier.padding(top = 16.dp),
                            color = appColors().divider()
                        )
                        Row(
                            modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon uses a fixed English content description rather than a
                            // string resource.
                            Icon(
                                imageVector = ImageVector.vectorResource(PhotoType.calendarIcon),
                                contentDescription = "Calendar",
                                modifier = Modifier.size(32.dp),
                                tint = appColors().icon(),
                            )
                            // Falls back to the "no range" string while the LiveData is null,
                            // which is the case until the first selection reaches the view model.
                            Text(
                                text = selectedDateRange.value?.let { (startDate, endDate) ->
                                    formatDateRange(startDate, endDate)
                                } ?: stringResource(StringIds.noDateRangeSelected),
                                modifier = Modifier.padding(start = 16.dp),
                                style = appTypography().body
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the summary text and the dialog, so both show the same wording for a given range.
     */
    private fun formatDateRange(startDate: DateTime, endDate: DateTime): String {
        // Convertir DateTime (Joda) a LocalDate (Joda) para formatearlo
        val startLocalDate = startDate.toLocalDate()
        // Only the end date goes back 1 ms before formatting. The start date is formatted
        // unchanged.
        val endLocalDate = endDate.minusMillis(1).toLocalDate()
        
        return "${formatDate(startLocalDate)} - ${formatDate(endLocalDate)}"
    }

    private fun showSendInvitationDialog(view: View) {
        // Get selected date range
        val dateRange = viewModel.dateRange.value
        // Joda treats a null argument as "now", so with no range selected both ends become the
        // current instant.
        val dateStart = DateTime(dateRange?.first)
        val dateEnd = DateTime(dateRange?.second)
        // With no selection, start and end are the same instant, so the formatted text shows the
        // same day on both sides.
        val dateRangeText = formatDateRange(dateStart, dateEnd)

        // Create dialog message
        val message = getString(StringIds.sendInvitationMessage, dateRangeText)

        // Show send invitation dialog
        requireActivity().createAlertDialog(
            message = message,
            image = null,
            dismissible = true,
            requestCode = -111,
            buttonPositive = Triple(
                getString(StringIds.dialogPositiveButton),
                PhotoType.dialogPositiveIcon,
                {
                    // Only the positive button triggers the request. The negative button's action
                    // is empty, so the dialog simply closes, and it can also be dismissed without
                    // choosing a button.
                    viewModel.sendInvitation()
                }
            ),
            buttonNegative = Triple(
                getString(StringIds.dialogNegativeButton),
                PhotoType.dialogNegativeIcon,
                { }
            )
        ).show()
    }

}
