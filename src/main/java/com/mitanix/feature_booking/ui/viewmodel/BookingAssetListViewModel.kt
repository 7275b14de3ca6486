/*
 * Holds the booking asset list's filter state and loading flag. load() turns the flag on and
 * passes the interval to the repository as formatted start and end strings; the repository's list
 * LiveData, collected in init, turns it off again on every emission. Choosing an interval reloads
 * at once; the asset and tag choices are only kept here.
 */
package com.mitanix.feature_booking.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.booking.BookingAssetListRepository
import com.mitanix.component_booking.data.json.entity.BookingAsset
import com.mitanix.component_booking.data.json.entity.Tag
import dateformat.DateFormatter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.joda.time.DateTime
import org.joda.time.MutableInterval

/**
 * The booking asset list: the assets free in the chosen interval (by default the next hour of today), the
 * asset picked, the tags picked; [flag] is true while a load runs.
 */
class BookingAssetListViewModel(private val repository: BookingAssetListRepository) : ViewModel() {
    private val loading = MutableLiveData<Boolean>()
    val flag: LiveData<Boolean> = loading

    /**
     * The default interval starts at the next full hour: at 10:20 it is 11:00 to 12:00.
     */
    private val intervalState = MutableStateFlow<MutableInterval?>(DateTime.now().hourOfDay().roundCeilingCopy().let {
        MutableInterval(it, it.plusHours(1))
    })
    val interval: StateFlow<MutableInterval?> = intervalState

    private val selectedIdsState = MutableStateFlow<Set<String>>(emptySet())
    val selectedIds: StateFlow<Set<String>> = selectedIdsState

    private val selectedTags = MutableStateFlow<Set<Tag>>(emptySet())
    private val tagsState = MutableStateFlow<List<Tag>>(emptyList())
    val tags: Flow<List<Tag>> = tagsState

    /**
     * assets and the init collector each collect the repository list through their own asFlow. A
     * null list becomes empty here.
     */
    val assets: Flow<List<BookingAsset>> = repository.list().asFlow().map { it ?: emptyList() }

    init {
        // Every list emission, including the value already held when collection starts, sets the
        // loading flag back to false.
        repository.list().asFlow().onEach { loading.postValue(false) }.launchIn(viewModelScope)
    }

    /** Loads the assets for the chosen interval. */
    fun load() {
        loading.value = true
        val chosen = intervalState.value
        // A null interval, or a null start or end, sends null for that side of the filter.
        repository.setFilter(chosen?.start?.let(DateFormatter::format), chosen?.end?.let(DateFormatter::format))
    }

    fun selectInterval(interval: MutableInterval?) {
        intervalState.value = interval
        load()
    }

    fun selectBookingId(assetId: String) {
        // Setting the ID replaces the set, so at most one asset is selected at a time.
        selectedIdsState.value = setOf(assetId)
    }

    fun selectTag(tag: Tag) {
        // Selecting a tag that is already chosen removes it, so each call toggles the tag.
        selectedTags.value = if (tag in selectedTags.value) selectedTags.value - tag else selectedTags.value + tag
    }
}
