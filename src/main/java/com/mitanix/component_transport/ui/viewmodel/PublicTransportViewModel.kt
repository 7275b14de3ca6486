package com.mitanix.component_transport.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitanix.component_transport.domain.entity.PublicTransportTime

/** The next departures near the building, for the transport card. */
class PublicTransportViewModel : ViewModel() {
    val timesLiveData = MutableLiveData<List<PublicTransportTime>>(emptyList())
}
