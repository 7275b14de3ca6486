package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import coroutine.CoroutineRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mapper.EntityMapper

/**
 * A list loaded from the backend: [refresh] loads the first page in the background, [loadNextPage]
 * appends the next one until the end of the list. Subclasses make the requests (on the calling
 * thread) in [load] and [loadPage]; the loads run one at a time, in the order they were asked for.
 */
abstract class ListRepository<T>(private val mapper: EntityMapper<T, T>) {
    private val items = MutableLiveData<List<T>?>()
    private val loads = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    private var loaded: List<T>? = null
    private var page = 0
    private var endOfList = false

    abstract fun load(): List<T>?

    abstract fun loadPage(): List<T>?

    open fun getPageSize(): Int? = null

    fun list(): LiveData<List<T>?> = items

    fun currentPage(): Int = page

    fun isEndOfList(): Boolean = endOfList

    /** After a request: the list ends when it wasn't answered, isn't paged, or gave less than a page. */
    fun updateEndOfList(answered: Boolean, size: Int) {
        endOfList = !answered || getPageSize()?.let { size < it } ?: true
    }

    fun refresh() {
        page = 0
        endOfList = false
        loads.launch {
            loaded = load()?.map(mapper::toEntity)
            items.postValue(loaded)
        }
    }

    fun loadNextPage() {
        if (endOfList) return
        loads.launch {
            page++
            val next = loadPage()?.map(mapper::toEntity) ?: return@launch
            loaded = (loaded ?: emptyList()) + next
            items.postValue(loaded)
        }
    }
}

/** One item loaded from the backend; [refresh] loads it in the background. */
abstract class SingleRepository<T>(private val mapper: EntityMapper<T, T>) {
    private val item = MutableLiveData<T?>()

    abstract fun load(): T?

    fun item(): LiveData<T?> = item

    fun refresh() {
        CoroutineRunner.launch { item.postValue(load()?.let(mapper::toEntity)) }
    }
}
