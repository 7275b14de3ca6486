package com.mitanix.baseapp.ui.viewmodel

import base.AnalyticsEventSender
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A view model whose [loading] follows the work it starts: [addSources] makes a pending flag show as loading,
 * [observeAll] keeps sources (such as a use case's running state) active and shows them as loading too.
 */
interface LiveDataSourcesHost {
    val loading: MutableLiveData<Boolean>

    /** Events the screen sends to its parts; none unless the view model has them. */
    val eventBus: AnalyticsEventSender? get() = null

    fun observeAll(vararg sources: LiveData<Boolean>) = addSources(*sources)

    fun addSources(vararg sources: LiveData<Boolean>) {
        sources.forEach { source -> source.observeForever { loading.postValue(sources.any { s -> s.value == true }) } }
    }
}
