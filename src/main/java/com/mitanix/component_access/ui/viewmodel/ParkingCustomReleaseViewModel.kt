package com.mitanix.component_access.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import access.ParkingReleaseRepository
import androidx.lifecycle.ViewModel
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * Releasing the user's parking space for a range of days: [dateRange] is the chosen range, from the start of its
 * first day to the start of the day after its last; [sendInvitation] offers the space for that range.
 */
class ParkingCustomReleaseViewModel(private val parkingReleaseRepository: ParkingReleaseRepository) : ViewModel() {
    private val range = MutableLiveData<Pair<DateTime, DateTime>>()
    val dateRange: LiveData<Pair<DateTime, DateTime>> = range

    /** Takes the picker's days (UTC midnights of the first and last day); a range already held is kept. */
    fun setDateRange(days: Pair<Long, Long>) {
        val start = LocalDate(days.first, DateTimeZone.UTC).toDateTimeAtStartOfDay()
        val end = LocalDate(days.second, DateTimeZone.UTC).plusDays(1).toDateTimeAtStartOfDay()
        if (range.value != start to end) range.value = start to end
    }

    fun sendInvitation() {
        range.value?.let { (start, end) -> parkingReleaseRepository.release(start, end) }
    }
}
