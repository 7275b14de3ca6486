package base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A use case runs its [body] with an input and reports one result to the listener. Its state
 * (true while running) is what view models observe as loading.
 */
abstract class UseCase<I, R> {
    private val state = MutableLiveData(false)

    abstract val body: (I, ((R) -> Unit)?) -> Unit

    fun getStateLiveData(): LiveData<Boolean> = state

    operator fun invoke(input: I, listener: ((R) -> Unit)? = null) {
        state.postValue(true)
        body(input) { result ->
            state.postValue(false)
            listener?.invoke(result)
        }
    }
}
