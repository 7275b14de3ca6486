/*
 * Renders a date and time selector for one booking inside a Column, driven by an interval that the
 * caller owns. The composable only reads the given MutableInterval and reports every change as a
 * new interval through onSelectedTimeChanged, so the screen shows a change only after the caller
 * recomposes with the new value. Three remembered states decide what is visible: whether the date
 * dialog is open, whether the start and end rows are shown, and which time dialog, if any, is
 * pending. The date dialog replaces the date of both bounds, the arrow buttons shift both bounds
 * by a day, and the time dialog edits one bound and pushes the other when they overlap. Two
 * private modals wrap the Material3 DatePicker and TimePicker, and small extension helpers name
 * the reads and writes of the shared states.
 */
package booking.ui.compose

import android.text.format.DateFormat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import booking.R

import com.mitanix.component_booking.data.json.entity.BookingAsset

import kotlin.Pair

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.MutableInterval

import theme.appColors

import utils.formatDate
import utils.formatTime
import utils.isSameDay

/**
 * A null interval shows the select-date prompt on the card, makes the card, arrows and date dialog
 * report null, and hides the time summary; asset is only passed on to the date dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.timeSelector(
    asset: BookingAsset?,
    interval: MutableInterval?,
    onSelectedTimeChanged: (MutableInterval?) -> Unit
) {

    // True while the date dialog is shown; only the card click sets it, and only when an interval
    // exists, while both dialog callbacks clear it.
    val isDatePickerOpen = remember {
        mutableStateOf(value = false)
    }

    // Set by the select-time link to reveal the start and end rows below.
    val isExpanded = remember {
        mutableStateOf(value = false)
    }

    // first means a time dialog is open and second means it edits the start (true) rather than the
    // end (false); both are reset to false after confirm or dismiss.
    val pendingSelection = remember {
        mutableStateOf(value = Pair(first = false, second = false))
    }

    if (interval != null) {
        Text(
            text = stringResource(R.string.date_time_title),
            modifier = Modifier
                .padding(bottom = 8.dp),
            color = appColors().textColor(),
            style = MaterialTheme.typography.titleLarge
        )
    }

    Box(
        modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(appColors().cardBackground())
            .clickable {
                // With no interval the date dialog would have no bounds to move, so the tap
                // reports null instead of opening it.
                if (interval == null) {
                    onSelectedTimeChanged(null)
                } else {
                    isDatePickerOpen.setDatePickerOpen(true)
                }
            }
    ) {

        Row(
            modifier = Modifier
                .align(Alignment.CenterStart),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                painter = painterResource(R.drawable.ic_calendar),
                contentDescription = "Calendar",
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                tint = appColors().iconTint()
            )

            // A null day makes the Text below fall back to the select-date string.
            val day = when {
                interval != null -> {
                    interval.start.formatDate()
                }
                else -> null
            }

            Text(
                text = day ?: stringResource(R.string.select_date),
                color = appColors().textColor(),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Row(
            modifier = Modifier
                .align(Alignment.CenterEnd),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Moves both bounds back by one day, keeping the duration and the times of day, so
            // 10:00 to 11:00 on day D becomes 10:00 to 11:00 on day D minus one; a null interval
            // is reported as null.
            IconButton(
                onClick = {
                    onSelectedTimeChanged(
                        interval?.let {
                            MutableInterval(
                                it.start.minusDays(1),
                                it.end.minusDays(1)
                            )
                        }
                    )
                }
            ) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowLeft,
                    contentDescription = null
                )
            }

            // Same as the left arrow but one day forward.
            IconButton(
                onClick = {
                    onSelectedTimeChanged(
                        interval?.let {
                            MutableInterval(
                                it.start.plusDays(1),
                                it.end.plusDays(1)
                            )
                        }
                    )
                }
            ) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null
                )
            }
        }
    }

    // The dialog stays composed only while this flag is true, so clearing it in either callback
    // removes it.
    if (isDatePickerOpen.isDatePickerOpen()) {
        asset.datePickerModal(
            interval,
            { selectedDate ->
                onSelectedTimeChanged(
                    interval?.let {
                        // The picked value is UTC midnight, so toLocalDate gives the calendar day
                        // the user tapped; withDate replaces only the date of each bound and keeps
                        // its time of day, so both bounds land on the same picked day.
                        MutableInterval(
                            it.start
                                .withDate(selectedDate.toLocalDate()),
                            it.end
                                .withDate(selectedDate.toLocalDate())
                        )
                    }
                )
                // The confirm button calls onDismiss right after this callback, which writes false
                // a second time.
                isDatePickerOpen.setDatePickerOpen(false)
            },
            {
                isDatePickerOpen.setDatePickerOpen(false)
            }
        )
    }

    // The time summary and the select-time link exist only when there is an interval.
    if (interval != null) {
        Row(
            modifier = Modifier
                .align(Alignment.End)
                .padding(8.dp)
        ) {

            Text(
                modifier = Modifier
                    .padding(end = 16.dp),
                text = "${interval.start.formatTime()} - ${interval.end.formatTime()}",
                color = appColors().textColor(),
                style = MaterialTheme.typography.bodyMedium
            )

            Text(
                text = stringResource(R.string.select_time),
                color = appColors().textColor(),
                style = MaterialTheme.typography.bodyMedium,
                textDecoration = TextDecoration.Underline,
                modifier = Modifier.clickable {
                    // Only opens the rows; visibility of the section below follows this state.
                    isExpanded.setExpanded(true)
                }
            )
        }
    }

    if (isExpanded.isExpanded()) {

        Box(
            modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(appColors().cardBackground())
                .clickable {
                    // Start row: asks for a time dialog that edits the start bound.
                    pendingSelection.setPendingSelection(
                        first = true,
                        second = true
                    )
                }
        ) {

            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Icon(
                    painterResource(R.drawable.ic_time),
                    "Time",
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    tint = appColors().iconTint()
                )

                Text(
                    text = stringResource(R.string.start_time),
                    color = appColors().textColor(),
                    style = MaterialTheme.typography.bodyMedium
                )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    text = interval?.start?.formatTime() ?: "",
                    textAlign = TextAlign.End,
                    color = appColors().textColor(),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        Box(
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .height(72.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(appColors().cardBackground())
                .clickable {
                    // End row: second is false, so the dialog edits the end bound.
                    pendingSelection.setPendingSelection(
                        first = true,
                        second = false
                    )
                }
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Icon(
                    painterResource(R.drawable.ic_time),
                    "Time",
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    tint = appColors().iconTint()
                )

                Text(
                    text = stringResource(R.string.end_time),
                    color = appColors().textColor(),
                    style = MaterialTheme.typography.bodyMedium
                )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    text = interval?.end?.formatTime() ?: "",
                    textAlign = TextAlign.End,
                    color = appColors().textColor(),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        if (pendingSelection.getPendingSelection().first) {

            // Read once here so the initial time and the branch in onConfirm refer to the same
            // bound.
            val isStart = pendingSelection.getPendingSelection().second

            // A null interval leaves time null, and the picker then opens on the current time.
            val time = when {
                isStart -> interval?.start
                else -> interval?.end
            }

            timePickerModal(
                time = time,
                onConfirm = {
                    hour, minute ->
                    onSelectedTimeChanged(

                        interval?.run {

                            // Keep the interval valid: move the other bound one hour away on the same day,
                            // otherwise clamp it to the edge of that day
                            when {

                                // Editing the start: only the hour and minute change, the date of
                                // the old start stays.
                                isStart -> {

                                    // withHourOfDay and withMinuteOfHour leave seconds and
                                    // milliseconds of the old start as they were.
                                    val newStart = this.start
                                        .withHourOfDay(hour)
                                        .withMinuteOfHour(minute)

                                    val end = when {

                                        // Equality counts as overlap so a new start equal to the
                                        // end also moves the end; for 10:00 to 11:00 with a start
                                        // of 11:30 picked, the end becomes 12:30.
                                        newStart.isAfter(this.end) || newStart.isEqual(this.end) -> {

                                            when {

                                                // One hour later is used only if isSameDay reports
                                                // it on the same day as the new start.
                                                newStart
                                                    .plusHours(1)
                                                    .isSameDay(newStart) -> {

                                                    newStart.plusHours(1)
                                                }

                                                else -> {
                                                    // For a new start of 23:30, one hour later is the
                                                    // next day, so the end is pinned to 23:59 of the
                                                    // start's day.
                                                    newStart.withHourOfDay(23).withMinuteOfHour(59)
                                                }
                                            }
                                        }

                                        else -> this.end
                                    }

                                    // Joda's MutableInterval throws when the end is before the
                                    // start; both branches above give an end that is not before
                                    // newStart.
                                    MutableInterval(newStart, end)
                                }

                                else -> {

                                    // Editing the end mirrors the start branch, changing only the
                                    // hour and minute of the old end.
                                    val newEnd = this.end
                                        .withHourOfDay(hour)
                                        .withMinuteOfHour(minute)

                                    val start = when {

                                        // For 10:00 to 11:00 with an end of 09:00 picked, the
                                        // start is not before the new end, so it moves to 08:00.
                                        this.start.isAfter(newEnd) || this.start.isEqual(newEnd) -> {

                                            when {

                                                // The earlier hour is used only if isSameDay reports
                                                // it on the same day as the new end.
                                                newEnd.minusHours(1)
                                                    .isSameDay(newEnd) -> {

                                                    newEnd.minusHours(1)
                                                }

                                                else -> {
                                                    // For a new end of 00:30, one hour earlier is the
                                                    // previous day, so the start is pinned to 00:00 of
                                                    // the end's day.
                                                    newEnd.withHourOfDay(0).withMinuteOfHour(0)
                                                }
                                            }
                                        }

                                        else -> this.start
                                    }

                                    // The start kept or computed above is never after newEnd,
                                    // which the MutableInterval constructor requires.
                                    MutableInterval(start, newEnd)
                                }
                            }
                        }
                    )
                    pendingSelection.setPendingSelection(
                        first = false,
                        second = false
                    )
                },
                onDismiss = {
                    pendingSelection.setPendingSelection(
                        first = false,
                        second = false
                    )
                }
            )
        }
    }
}

/**
 * Plain writes of the state value; any composable reading the state recomposes after a write.
 */
private fun MutableState<Boolean>.setDatePickerOpen(value: Boolean) {
    this.value = value
}

/**
 * Plain read; reading it during composition subscribes the caller to later writes.
 */
private fun MutableState<Boolean>.isDatePickerOpen(): Boolean = value

private fun MutableState<Boolean>.setExpanded(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.isExpanded(): Boolean = value

/**
 * Writes a fresh Pair so the state sees a new value even when only one flag changes.
 */
private fun MutableState<Pair<Boolean, Boolean>>.setPendingSelection(first: Boolean, second: Boolean) {
    value = Pair(first, second)
}

/**
 * Plain read of the pending pair.
 */
private fun MutableState<Pair<Boolean, Boolean>>.getPendingSelection(): Pair<Boolean, Boolean> = value

/**
 * Shows a Material3 date dialog that lets the user pick today or later and reports the pick as a
 * UTC midnight DateTime.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BookingAsset?.datePickerModal(
    interval: MutableInterval?,
    onDateSelected: (DateTime) -> Unit,
    onDismiss: () -> Unit
) {
    // Material3 stores selected days as UTC midnight millis, so the start's local calendar day is
    // converted to that form; a null interval leaves no day preselected.
    val datePickerState =
        rememberDatePickerState(
            initialSelectedDateMillis = interval?.start?.toLocalDate()?.toDateTimeAtStartOfDay(DateTimeZone.UTC)?.millis,
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    // Material3 passes the UTC midnight of each day shown. Days whose millis fall
                    // before the UTC midnight of the current local day are disabled.
                    return DateTime.now().toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).millis <= utcTimeMillis
                }
            }
        )

    // Confirm reports the selection first and then calls onDismiss, so the caller's confirm
    // callback and onDismiss both run.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onDateSelected(
                        DateTime(datePickerState.selectedDateMillis, DateTimeZone.UTC)
                    )
                    onDismiss()
                }
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(text = stringResource(android.R.string.cancel))
            }
        }
    ) {
        DatePicker(
            state = datePickerState
        )
    }
}

/**
 * Confirm reports only hour and minute; the caller decides which bound they change and closes the
 * dialog by clearing its own state, since confirm here does not call onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun timePickerModal(
    time: DateTime?,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {

    // Read on every recomposition, but rememberTimePickerState uses initial values only the first
    // time, so later readings do not reset the user's choice.
    val defaultTime = DateTime.now()

    val context = LocalContext.current

    // is24Hour follows the device's 12 or 24 hour setting read through the current Context.
    val timePickerState = rememberTimePickerState(
        initialHour = time?.hourOfDay ?: defaultTime.hourOfDay,
        initialMinute = time?.minuteOfHour ?: defaultTime.minuteOfHour,
        is24Hour = DateFormat.is24HourFormat(context)
    )

    // Turning off the platform default width lets the Surface size itself from its content's
    // intrinsic width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // IntrinsicSize.Min on both axes wraps the Surface tightly around the title, picker and
        // buttons.
        Surface(
            shape = MaterialTheme.shapes.extraLarge,
            tonalElevation = 6.dp,
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .height(IntrinsicSize.Min)
                .background(
                    color = appColors().cardBackground(),
                    shape = MaterialTheme.shapes.medium
                )
        ) {

            Column(
                modifier = Modifier
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    text = stringResource(R.string.select_time),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 20.dp),
                    color = appColors().titleColor(),
                    style = MaterialTheme.typography.bodyMedium
                )

                TimePicker(
                    state = timePickerState
                )

                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .fillMaxWidth()
                ) {

                    // The weighted Spacer takes the free width and pushes both buttons to the end
                    // of the row.
                    Spacer(
                        modifier = Modifier
                            .weight(1f)
                    )

                    TextButton(onClick = { onDismiss() }) {
                        Text(text = stringResource(android.R.string.cancel))
                    }

                    // Hour and minute are read from the picker state at click time, so they
                    // reflect the user's last edit.
                    TextButton(
                        onClick = {
                            onConfirm(
                                timePickerState.hour,
                                timePickerState.minute
                            )
                        }
                    ) {
                        Text(text = stringResource(android.R.string.ok))
                    }

                }
            }
        }
    }
}
