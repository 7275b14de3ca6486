/*
 * Collects an app's credentials and delivery limits, checks them and obtains an EventTracker from
 * AnalyticsRegistry.Factory. build calls runValidation, which delegates to validateConfig; a code
 * other than ALL_OK is first passed to the listener stored by setErrorListener and then thrown as
 * MelEventTrackException, while ALL_OK leads to getOrCreate with the context, this builder and the
 * listener. Each getter, setErrorListener, build and validateConfig also advance lastState and
 * nextState, two modulo-128 counters kept in the companion and so shared by every builder.
 */
package com.selbevia.origo.analytics.presentation

import android.content.Context
import com.selbevia.origo.analytics.error.ErrorDetails
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelEventTrackException

/**
 * Builder class to construct an [EventTracker] with configuration.
 *
 * @param context Activity or Application context.
 * @param appId Unique Application identifier.
 * @param apiKey Analytics API Key.
 * @param invitationCode Analytics Invitation Code.
 */
class EventTrackerBuilder(
    private val context: Context,
    private val appId: String,
    private val apiKey: String,
    private val invitationCode: String
) {

    /**
     * validateConfig accepts batchLimit from 1 to 50, so the default of 20 passes.
     */
    private var batchLimit: Int = 20
    private var retryLimit: Int = 3
    /**
     * validateConfig accepts 1,000 to 3,600,000 inclusive.
     */
    private var batchSyncInterval: Long = 60_000L
    /**
     * validateConfig accepts 1 to 1,000 inclusive.
     */
    private var dataStorageLimit: Int = 100
    /**
     * validateConfig accepts 1,000 to 32,140,800,000 inclusive; both the default and the upper
     * bound exceed Int.MAX_VALUE, so this must stay a Long.
     */
    private var dataStorageTimeLimit: Long = 5_356_800_000L
    private var environment = MelBuildEnvironments.PROD
    /**
     * Stays null until setErrorListener; build invokes it only after a failed validation and
     * passes it to getOrCreate after a successful one.
     */
    private var errorListener: ((ErrorDetails) -> Unit)? = null

    fun getAppId(): String {
        val state = lastState
        // The bitwise expression adds 0x53 to lastState: with lastState 0 the step is 83, so
        // nextState becomes 83.
        val step = ((state or 0x53) shl 1) - (-((state.inv() and 0x53) or (state and 0x53.inv()))).inv() - 1
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return appId
    }

    fun getApiKey(): String {
        // masked and merged reduce to state and 0x15 and state or 0x15, whose sum equals state +
        // 21; nextState 83 gives step 104.
        val state = nextState
        val masked = state and 0x15
        val merged = state or 0x15
        val step = (masked and merged) + (merged or masked)
        lastState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return apiKey
    }

    fun getInvitationCode(): String {
        val state = lastState
        // The xor part plus the doubled common bits equals lastState + 0x59.
        val step = ((state and 0x59.inv()) or (state.inv() and 0x59)) + ((state and 0x59) shl 1)
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return invitationCode
    }

    fun getBatchLimit(): Int {
        val state = nextState
        // ((a or b) shl 1) − (a xor b) equals a + b, so step is nextState + 0x69.
        val step = ((state or 0x69) shl 1) - (state xor 0x69)
        lastState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val limit = batchLimit
        // Opaque predicate computed from the identity hash code
        val hash = System.identityHashCode(this)
        val hashLow = 0xe35a94a2.toInt() and hash
        val hashInverse = hash.inv()
        val scaledLow = -(-((hashLow or (hashLow.inv() and (0xe35a94a2.toInt() or hash))) * -859))
        val maskedLow = 0xb44896d8.toInt() and scaledLow
        val mergedLow = -(-(scaledLow or 0xb44896d8.toInt()))
        val sumLow = (maskedLow xor mergedLow) + ((mergedLow and maskedLow) shl 1)
        val inverseLow = hashInverse and 0xe35a94a2.toInt()
        val inverseMix = (0xe35a94a2.toInt() or hashInverse) and inverseLow.inv()
        val inverseNot = ((inverseMix and inverseLow) or (inverseMix xor inverseLow)).inv()
        val highPart = 0x7ebffbdf and hash
        val highMerged = ((hash or 0x7ebffbdf) and highPart.inv()) or highPart
        val highCleared = (highMerged or highMerged.inv()) and highMerged.inv()
        val crossAnd = inverseNot and highCleared
        val crossXor = (highCleared or inverseNot) and crossAnd.inv()
        val scaledCross = ((crossXor and crossAnd) or (crossXor xor crossAnd)) * 859
        val sumCarry = sumLow and scaledCross
        val sumShift = ((sumLow xor scaledCross) or sumCarry) shl 1
        val sumNeg = -((scaledCross or sumLow) and sumCarry.inv())
        val leftSum = (sumShift xor sumNeg) + ((sumNeg and sumShift) shl 1)
        val upperPart = 0x669eba8f and hashInverse
        val upperNot = (((0x669eba8f or hashInverse) and upperPart.inv()) or upperPart).inv()
        val scaledUpper = -(-(((upperNot and 0x18214150) or (upperNot xor 0x18214150)) * 859))
        val left = ((scaledUpper.inv() and leftSum) or (leftSum.inv() and scaledUpper)) - (-(-((scaledUpper and leftSum) shl 1))).inv() - 1
        val secondHash = System.identityHashCode(this)
        val secondInverse = secondHash.inv()
        val outerNot = ((0xb0f41d56.toInt() xor secondInverse) or (0xb0f41d56.toInt() and secondInverse)).inv()
        val scaledOuter = ((outerNot and 0x41cfe842) or (0x41cfe842 xor outerNot)) * -865
        val outerPart = 0x83e4a1d2.toInt() and scaledOuter
        val outerMix = (scaledOuter or 0x83e4a1d2.toInt()) and outerPart.inv()
        val outerCarry = -(-(outerPart shl 1))
        val outerSum = (outerMix and outerCarry) + (outerMix or outerCarry)
        val lowerPart = 0x4f0be2a9 and secondHash
        val lowerMix = (secondHash or 0x4f0be2a9) and lowerPart.inv()
        val scaledLower = ((lowerMix and lowerPart) or (lowerMix xor lowerPart)).inv() * 865
        val rightSum = (outerSum and scaledLower) + (scaledLower or outerSum)
        val pairXor = 0x41cfe842 xor secondInverse
        val pairAnd = 0x41cfe842 and secondInverse
        val pairNot = ((pairXor and pairAnd) or (pairXor xor pairAnd)).inv()
        val selected = (0xb0f41d56.toInt() and secondInverse) or (secondInverse.inv() and 0x4f0be2a9)
        val selectedLow = secondInverse and 0x4f0be2a9
        val selectedNot = ((selectedLow and selected) or (selected xor selectedLow)).inv()
        val notXor = (selectedNot.inv() and pairNot) or (pairNot.inv() and selectedNot)
        val notAnd = pairNot and selectedNot
        val scaledNot = -(-(((notAnd and notXor) or (notXor xor notAnd)) * 865))
        val rightShift = ((rightSum xor scaledNot) or (rightSum and scaledNot)) shl 1
        val rightNeg = -((scaledNot and rightSum.inv()) or (scaledNot.inv() and rightSum))
        if (left <= (rightShift and rightNeg) + (rightNeg or rightShift)) {
            val fault = 56 / 0
        }
        return limit
    }

    fun getRetryLimit(): Int {
        val state = nextState
        // Equals nextState + 0x57, by the same xor-plus-doubled-carry addition.
        val step = (state xor 0x57) + ((state and 0x57) shl 1)
        lastState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return retryLimit
    }

    fun getBatchSyncInterval(): Long {
        val state = nextState
        // flipped plus carry equals state + 0x3d, and the outer or/xor expression adds them, so
        // step is nextState + 61.
        val flipped = state xor 0x3d
        val carry = -(-((state and 0x3d) shl 1))
        val step = ((flipped or carry) shl 1) - (carry xor flipped)
        lastState = step % 128
        val parity = step % 2
        val interval = batchSyncInterval
        if (parity != 0) {
            val fault = 86 / 0
        }
        return interval
    }

    fun getDataStorageLimit(): Int {
        val state = nextState
        // (a and b) + (a or b) equals a + b, so step is nextState + 0x6d.
        val step = (state and 0x6d) + (state or 0x6d)
        lastState = step % 128
        val parity = step % 2
        val limit = dataStorageLimit
        if (parity != 0) {
            val fault = 56 / 0
        }
        return limit
    }

    fun getDataStorageTimeLimit(): Long {
        val state = lastState
        val masked = state and 0x3f
        // Equals lastState + 0x3f, since (state xor 0x3f) or masked is state or 0x3f.
        val step = masked + ((state xor 0x3f) or masked)
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val limit = dataStorageTimeLimit
        val low = state and 0x33
        val merged = (state xor 0x33) or low
        // Overwrites the nextState set above with (lastState + 0x33) % 128, using the lastState
        // read on entry; lastState 10 leaves nextState 61.
        nextState = (((low or merged) shl 1) - (merged xor low)) % 128
        return limit
    }

    fun getEnvironment(): MelBuildEnvironments {
        val state = lastState
        // doubled plus negated equals lastState + 0x7d, because 2·(a or b) − (a xor b) is a + b.
        val doubled = (state or 0x7d) shl 1
        val negated = -((state and 0x7d.inv()) or (state.inv() and 0x7d))
        val step = (doubled xor negated) + ((doubled and negated) shl 1)
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val current = environment
        val masked = state and 0x43
        val merged = state or 0x43
        // Again overwrites nextState, now with (lastState + 0x43) % 128 from the entry value.
        val result = ((masked or merged) shl 1) - (merged xor masked)
        nextState = result % 128
        if (result % 2 == 0) {
            val fault = 25 / 0
        }
        return current
    }

    /**
     * Returns this so calls can be chained; both branches store the listener before anything else.
     */
    fun setErrorListener(errorListener: (ErrorDetails) -> Unit):EventTrackerBuilder {
        val state = nextState
        val step = (state xor 0x71) + ((state and 0x71) shl 1)
        lastState = step % 128
        if (step % 2 != 0) {
            this.errorListener = errorListener
            val fault = 64 / 0
        } else {
            this.errorListener = errorListener
        }
        return this
    }

    @Throws(MelEventTrackException::class)
    fun build(): EventTracker {
        // lastState becomes (nextState + 79) % 128 before validation reads it.
        lastState = (nextState + 79) % 128
        // validateConfig returns a MelErrorCode on every path, so this cast holds.
        val validationResult = runValidation(arrayOf<Any?>(this), 1143551231, -1143551231, System.identityHashCode(this)) as MelErrorCode// Validate build configuration
        if (validationResult != MelErrorCode.ALL_OK) {
            val state = lastState
            // nextState becomes (lastState + 0x25) % 128.
            nextState = (((state or 0x25) shl 1) - (state xor 0x25)) % 128
            val listener = errorListener
            // The listener receives ErrorDetails built from the code's name and message before the
            // exception is thrown; an exception from the listener itself propagates instead of
            // MelEventTrackException.
            if (listener != null) {
                listener.invoke(ErrorDetails(validationResult.name, validationResult.message))
                val next = nextState
                lastState = (((next or 0x6f) shl 1) - (next xor 0x6f)) % 128
            } else {
                val masked = state and 0x41
                val merged = -(-((state xor 0x41) or masked))
                nextState = ((masked xor merged) + ((merged and masked) shl 1)) % 128
            }
            // Thrown whether or not a listener is set.
            throw MelEventTrackException(validationResult.message)
        }
        // Return EventTracker instance from registry
        val tracker = AnalyticsRegistry.Factory.getOrCreate(
            arrayOf<Any?>(context, this, errorListener),
            460174659,
            -460174659,
            System.currentTimeMillis().toInt()
        ) as EventTracker
        val finalState = lastState
        // flipped plus carry equals lastState + 0x27, stored modulo 128 in nextState.
        val flipped = (finalState and 0x27.inv()) or (finalState.inv() and 0x27)
        val carry = (finalState and 0x27) shl 1
        nextState = ((flipped and carry) + (carry or flipped)) % 128
        return tracker
    }

    companion object {
        /**
         * Held in the companion, so all builders share them; each operation reads one counter and
         * writes the other, sometimes both, so their values depend on the order of calls across
         * instances.
         */
        private var lastState: Int = 0
        private var nextState: Int = 1

        @JvmStatic
        private fun validateConfig(decodedArray: Array<Any?>): Any {
            // Checks run in a fixed order and the first failure decides the returned code: blank
            // appId, apiKey and invitationCode (isBlank counts empty and whitespace-only strings),
            // then the numeric limits; an arguments[0] that is not a builder makes this cast throw
            // ClassCastException.
            val unv = decodedArray[0] as EventTrackerBuilder
            val progress = lastState
            // (progress xor 124) + ((progress and 124) shl 1) is progress + 124, so nextState
            // becomes (lastState + 123) % 128.
            nextState = ((progress xor 124) + ((progress and 124) shl 1) - 1) % 128

            if (unv.appId.isBlank()) {
                val current = lastState
                val doubled = ((current xor 0x21) or (current and 0x21)) shl 1
                val negated = -((current.inv() and 0x21) or (current and 0x21.inv()))
                val step = (doubled xor negated) + ((negated and doubled) shl 1)
                nextState = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                val code = MelErrorCode.MEL_INVALID_APP_ID
                val next = nextState
                val masked = next and 0x4b
                val result = ((next or 0x4b) and masked.inv()) - (masked shl 1).inv() - 1
                lastState = result % 128
                if (result % 2 != 0) {
                    val fault = 63 / 0
                }
                return code
            }

            if (unv.apiKey.isBlank()) {
                val state = nextState
                val step = (state xor 6) + ((state and 6) shl 1) - 1
                lastState = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                val code = MelErrorCode.MEL_INVALID_API_KEY
                val next = nextState
                lastState = (-2 - (((next or 0x44) shl 1) - (next xor 0x44)).inv()) % 128
                return code
            }

            if (unv.invitationCode.isBlank()) {
                val state = nextState
                val masked = state and 0x3d
                lastState = (masked - ((state xor 0x3d) or masked).inv() - 1) % 128
                val code = MelErrorCode.MEL_INVALID_INVITATION_CODE
                val current = lastState
                val step = -2 - ((current xor 0x48) + ((current and 0x48) shl 1)).inv()
                nextState = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                return code
            }

            // Each numeric check nests the next inside its success branch, and each error code
            // sits right after the block it guards; with batchLimit 60 the test below fails,
            // control skips every nested block and reaches the MEL_INVALID_BATCH_LIMIT return at
            // the end.
            val batchLimit = unv.batchLimit
            if (batchLimit > 0) {
                val current = lastState
                val batchStep = ((current or 3) shl 1) - (current xor 3)
                nextState = batchStep % 128
                // Both arms compare with 50, so the accepted range is 1 to 50 whatever the parity.
                if (if (batchStep % 2 == 0) batchLimit <= 50 else batchLimit <= 50) {
                    val retryLimit = unv.retryLimit
                    if (retryLimit >= 0) {
                        // retryStep is the lastState read above plus 47; the upper bound for
                        // retryLimit is 2 when retryStep is even and 5 when odd, so lastState 0
                        // gives 47, odd, and the default 3 passes.
                        val retryStep = ((current or 0x30) shl 1) - (current xor 0x30) - 1
                        nextState = retryStep % 128
                        if (if (retryStep % 2 == 0) retryLimit <= 2 else retryLimit <= 5) {
                            val batchSyncInterval = unv.batchSyncInterval
                            // batchSyncInterval passes from 1,000 to 3,600,000 inclusive.
                            if (batchSyncInterval >= 1_000L) {
                                val mixed = (current and 0xd.inv()) or (current.inv() and 0xd)
                                val carry = (current and 0xd) shl 1
                                val syncState = (((mixed or carry) shl 1) - (mixed xor carry)) % 128
                                nextState = syncState
                                if (batchSyncInterval <= 3_600_000L) {
                                    val dataStorageLimit = unv.dataStorageLimit
                                    // dataStorageLimit passes from 1 to 1,000, then
                                    // dataStorageTimeLimit from 1,000 to 32,140,800,000.
                                    if (dataStorageLimit > 0) {
                                        lastState = (syncState + 73) % 128
                                        if (dataStorageLimit <= 1000) {
                                            val dataStorageTimeLimit = unv.dataStorageTimeLimit
                                            if (dataStorageTimeLimit >= 1_000L) {
                                                val timeMixed = (syncState and 0x17.inv()) or (syncState.inv() and 0x17)
                                                val timeCarry = (syncState and 0x17) shl 1
                                                lastState = ((timeMixed xor timeCarry) + ((timeMixed and timeCarry) shl 1)) % 128
                                                if (dataStorageTimeLimit <= 32_140_800_000L) {
                                                    // Reached only when every check above has passed.
                                                    val code = MelErrorCode.ALL_OK
                                                    val okStep = nextState + 3
                                                    lastState = okStep % 128
                                                    if (okStep % 2 != 0) {
                                                        throw NullPointerException()
                                                    }
                                                    return code
                                                }
                                            }
                                            // Returned when dataStorageTimeLimit is below 1,000 or
                                            // above 32,140,800,000.
                                            val code = MelErrorCode.MEL_INVALID_DATA_STORAGE_TIME_LIMIT
                                            val latest = lastState
                                            val masked = latest and 0x3b
                                            val merged = -(-((latest xor 0x3b) or masked))
                                            val timeStep = (masked xor merged) + ((merged and masked) shl 1)
                                            nextState = timeStep % 128
                                            if (timeStep % 2 == 0) {
                                                val fault = 32 / 0
                                            }
                                            return code
                                        }
                                    }
                                    // Returned when dataStorageLimit is 0 or less, or above 1,000.
                                    val code = MelErrorCode.MEL_INVALID_DATA_STORAGE_LIMIT
                                    val storageStep = nextState + 9
                                    lastState = storageStep % 128
                                    if (storageStep % 2 != 0) {
                                        throw NullPointerException()
                                    }
                                    return code
                                }
                            }
                            // Returned when batchSyncInterval is below 1,000 or above 3,600,000.
                            val code = MelErrorCode.MEL_INVALID_BATCH_SYNC_INTERVAL
                            val latest = lastState
                            nextState = ((latest and 0x3d) + (latest or 0x3d)) % 128
                            return code
                        }
                    }
                    // Returned when retryLimit is negative or above the parity-chosen bound.
                    val code = MelErrorCode.MEL_INVALID_RETRY_LIMIT
                    val next = nextState
                    val flipped = next xor 0x33
                    val doubled = ((next and 0x33) or flipped) shl 1
                    val negated = -flipped
                    lastState = ((doubled and negated) + (doubled or negated)) % 128
                    return code
                }
            }
            // Returned when batchLimit is 0 or less, or above 50.
            val code = MelErrorCode.MEL_INVALID_BATCH_LIMIT
            val latest = lastState
            nextState = (((latest or 0x37) shl 1) - (latest xor 0x37)) % 128
            return code
        }

        /**
         * Delegates straight to validateConfig with arguments; callKey, callKeyComplement and
         * callSalt do not affect the result, which is a MelErrorCode on every path.
         */
        @JvmStatic
        fun runValidation(arguments: Array<Any?>, callKey: Int, callKeyComplement: Int, callSalt: Int): Any {
            return validateConfig(arguments)
        }
    }
}
