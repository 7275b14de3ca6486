package analytics.login

import api.RemoteApi
import result.SyncResult
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsClient
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import kotlinx.coroutines.flow.flow

/**
 * Repository class for handling registration-related operations.
 *
 * @property tracker The event tracker builder used to configure the analytics client.
 */
class RegistrationRepository(tracker: EventTrackerBuilder) {

    private val repository: RemoteApi = RemoteAnalyticsClient(tracker)

    companion object {
        private var mixState = 0
        private var mixSeed = 1

        /**
         * Either returns the remote API of the repository in [args] or, for the matching
         * key values, a flow that emits the registration result for the identifier in [args].
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val notSecond = second.inv()
            val notThird = third.inv()
            val mask = notThird or first
            val result: Any?
            if (first * 1773 + second * -885 + ((first.inv() or notSecond).inv() or (notSecond or third).inv() or (mask or second).inv()) * 886 + (first or (second or notThird).inv()) * -1772 + mask.inv() * 886 != 1) {
                val owner = args[0] as RegistrationRepository
                val seed = mixSeed
                mixState = (-2 - ((seed xor 0x1a) + ((seed and 0x1a) shl 1)).inv()) % 128
                result = owner.repository
                mixState = ((seed xor 0x32) + ((seed and 0x32) shl 1) - 1) % 128
            } else {
                val owner = args[0] as RegistrationRepository
                val syncId = args[1] as String
                result = flow<SyncResult> {
                    RegistrationStatusFlow(owner, syncId).collectFrom(this)
                }
                val state = mixState
                val common = state and 0x4b
                mixSeed = (common + ((state xor 0x4b) or common)) % 128
            }
            return result
        }
    }
}
