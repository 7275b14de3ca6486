package com.mitanix.component_transport.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import apicall.ApiCallExecutor
import com.mitanix.component_transport.data.json.response.PublicTransportJson
import coroutine.CoroutineRunner
import transport.api.TransportApi

/** The next departures near the building (as many as the transport card shows), for the transport card. */
class PublicTransportViewModel(private val transportApi: TransportApi) : ViewModel() {
    val timesLiveData = MutableLiveData<List<PublicTransportJson>>(emptyList())

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(transportApi.fetchPublicTransports(LIMIT)) { timesLiveData.postValue(it.data.orEmpty()) }
    }

    private companion object {
        const val LIMIT = 5
    }
}
