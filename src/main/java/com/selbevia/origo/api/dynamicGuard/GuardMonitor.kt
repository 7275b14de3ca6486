/*
 * Runs tamper checks in the background for an Android app and ends the app's own process when
 * DynamicGuards reports a compromise. Each entry point and helper step goes through the
 * companion's dispatch, which picks a branch from the sum of its first two integers. The overrides
 * launch coroutines and return at once. lastCheckTime is the only state shared between calls, and
 * it limits the context-based check to one run per 2000 ms.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GuardMonitor(private val context: Context) : DynamicGuards() {

    /**
     * Time in milliseconds of the last context-based check. Because it starts at 0, the first
     * isCheckDue call is true.
     */
    private var lastCheckTime = 0L

    override fun startMonitoring() {
        // 767942349 + (-767942344) = 5, so this launches the check that takes no context.
        dispatch(arrayOf(this), 767942349, -767942344, System.identityHashCode(this))
    }

    override fun stopMonitoring() {
        // -1689264049 + 1689264049 = 0 matches no case, so this runs the else branch: the
        // time-limited check that uses the stored Context.
        dispatch(arrayOf(this), -1689264049, 1689264049, System.identityHashCode(this))
    }

    companion object Holder {
        // The selector always evaluates to p1 + p2; p3 does not change it.
        @JvmStatic
        fun dispatch(
            os: Array<Any?>,
            p1: Int,
            p2: Int,
            p3: Int,
        ): Any? {
            val onlyP1 = (p1.inv() or p2).inv()
            val notP2 = p2.inv()
            val onlyP2 = (notP2 or p1).inv()
            return when (p1 * 399 + p2 * 399 + (
                onlyP1 or onlyP2 or (notP2 or p3).inv()
                ) * 398 + (-1194) * (p1 or p2) + (
                (p3.inv() or notP2).inv() or onlyP1 or onlyP2
                ) * 398
            ) {
                1 -> {
                    scheduleCheck(os)
                }

                2 -> {
                    getContext(os)
                }

                3 -> {
                    isGuardActive(os)
                }

                4 -> {
                    setLastCheckTime(os)
                }

                5 -> {
                    os[0] as GuardMonitor
                    GlobalScope.launch {
                        if (DynamicGuards.isCompromised()) {
                            dispatch(arrayOf(), 492617406, -492617405, (System.currentTimeMillis()).toInt())
                        }
                    }
                    null
                }

                6 -> {
                    isCheckDue(os)
                }

                7 -> {
                    android.os.Process.killProcess((android.os.Process.myPid()))
                    null
                }

                else -> {
                    val gm = os[0] as GuardMonitor
                    GlobalScope.launch {
                        // -1775598719 + 1775598722 = 3 calls isGuardActive, which dispatches
                        // selector 6 to ask whether more than 2000 ms have passed.
                        val isActive: Boolean = dispatch(arrayOf(gm), -1775598719, 1775598722, (System.currentTimeMillis()).toInt()) as Boolean
                        if (isActive) {
                            // 19900895 - 19900891 = 4 stores the current time before the check
                            // runs, so a second call within 2000 ms sees isActive as false.
                            dispatch(
                                arrayOf(gm, System.currentTimeMillis()),
                                19900895,
                                -19900891,
                                (System.currentTimeMillis()).toInt()
                            )
                            // -746253529 + 746253531 = 2 returns the Context passed to the
                            // constructor.
                            val ctx: Context = dispatch(
                                arrayOf(gm),
                                -746253529,
                                746253531,
                                (System.currentTimeMillis()).toInt()
                            ) as Context
                            if (DynamicGuards.isCompromised(ctx)) {
                                dispatch(
                                    arrayOf(),
                                    492617406,
                                    -492617405,
                                    (System.currentTimeMillis()).toInt()
                                )
                            }
                        }
                    }
                    null
                }
            }
        }

        private fun isGuardActive(os: Array<Any?>): Boolean {
            val gm = os[0] as GuardMonitor
            // 2035629708 - 2035629702 = 6, which calls isCheckDue.
            return dispatch(arrayOf(gm), 2035629708, -2035629702, System.identityHashCode(gm)) as Boolean
        }

        private fun getContext(os: Array<Any?>): Context {
            val gm = os[0] as GuardMonitor
            return gm.context
        }

        private fun scheduleCheck(os: Array<Any?>): Any? {
            // -485537964 + 485537971 = 7 kills the process. Callers reach this through selector 1
            // after isCompromised returns true.
            dispatch(arrayOf(), -485537964, 485537971, (System.currentTimeMillis()).toInt())
            return null
        }

        private fun setLastCheckTime(os: Array<Any?>): Any? {
            val gm = os[0] as GuardMonitor
            val t = (os[1] as Number).toLong()
            gm.lastCheckTime = t
            return null
        }

        private fun isCheckDue(os: Array<Any?>): Boolean {
            val gm = os[0] as GuardMonitor
            // With lastCheckTime 10000 and a clock of 12000, the difference is 2000, which is not
            // above 2000L, so no check is due yet. At 12001 a check is due.
            return (System.currentTimeMillis() - gm.lastCheckTime) > 2000L
        }
    }
}
