package base

import androidx.lifecycle.MutableLiveData

/** A LiveData that carries one-off UI events (e.g. "open the permission dialog"). */
class AnalyticsEventSender : MutableLiveData<Any>()
