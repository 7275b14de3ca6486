/*
 * Collects the display name of each mobile key the API reports, in the order the API lists them. A
 * key with no config, or with a config whose name is null, contributes an empty string, so
 * position i in the result still matches key i. If the API throws, the exception is printed and
 * the names gathered so far are returned. Two counters, kept mod 128, are updated at each step.
 */
package com.selbevia.origo.connectivity

import com.selbevia.origo.api.MobileKeyConfig
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.OrigoMobileKey

object MobileKeyLister {

    private var stateC = 0
    private var stateD = 1

    @JvmStatic
    fun loadKeyNames(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
        return getKeyNames()
    }

    private fun getKeyNames(): Any {
        val keynames: ArrayList<String> = ArrayList()
        try {
            // A failure anywhere in this chain, including getting the instance, is caught below
            // rather than passed on to the caller.
            val origoMobileKeyList: List<OrigoMobileKey> =
                OrigoApiCore.getInstance().getOrigoMobileKeys().listMobileKeys()
            val size = origoMobileKeyList.size
            stateD = (stateC + 121) % 128
            for (i in 0 until size) {
                stateD = (stateC + 81) % 128
                val mobileKeyConfig: MobileKeyConfig? = origoMobileKeyList[i].origoMobileKeyConfig
                var name: String?
                if (mobileKeyConfig != null) {
                    stateD = (stateC + 119) % 128
                    name = mobileKeyConfig.keyName
                    stateC = (stateD + 117) % 128
                } else {
                    stateC = (stateD + 113) % 128
                    name = ""
                }
                if (name == null) {
                    val n = stateD + 81
                    stateC = n % 128
                    if (n % 2 != 0) {
                        throw NullPointerException()
                    }
                    name = ""
                }
                keynames.add(name)
                stateC = (stateD + 91) % 128
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val n = stateD + 53
        stateC = n % 128
        if (n % 2 != 0) {
            throw NullPointerException()
        }
        return keynames
    }
}
