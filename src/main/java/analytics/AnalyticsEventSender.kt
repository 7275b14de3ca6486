package analytics

import androidx.lifecycle.MutableLiveData

/** An event that the screen sends to its parts (true while it lasts, false when over), observed for a lifecycle. */
class AnalyticsEventSender : MutableLiveData<Boolean>()
