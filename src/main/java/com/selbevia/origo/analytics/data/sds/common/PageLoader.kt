package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import storage.SecureDao

// Starts loading the given page in the receiving scope and returns the pending result
internal fun pageLoader(page: Int): suspend CoroutineScope.() -> Deferred<*> = {
    async {
        val dao: SecureDao = SecurePrefs.dao
        dao.loadEntities(page)
    }
}
