package com.selbevia.origo

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.selbevia.origo.api.OrigoEndpointInfo
import com.selbevia.origo.api.OrigoMobileKey
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.sso.listener.AuthorizationRequestListener
import com.selbevia.origo.ip.internal.OrigoLocationSession2
import com.selbevia.origo.ip.internal.OrigoLocationStore
import com.selbevia.origo.time.OrigoLocationHandle
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallbackListener
import config.Environment

/** The SDK layer's mobile keys over the keys SDK's [MobileKeys] (made by OrigoApiCore.getOrigoMobileKeys). */
class OrigoMobileKeysImpl(val mobileKeys: MobileKeys, context: Context) : OrigoMobileKeys {
    var origoWalletSetupCallbackListener: OrigoWalletSetupCallbackListener? = null
    var origoSSOAuthorizationListener: AuthorizationRequestListener? = null
    private var origoEndpointInfo: OrigoEndpointInfo? = null

    /** The provisioning run last started for this SDK object; initProvision starts it again. */
    var provisioning: (() -> Unit)? = null

    /** Starts provisioning again (the server asked for a restart). */
    fun initProvision() {
        provisioning?.invoke()
    }

    /** Forgets the environment that the failed provisioning ran against. */
    fun clearLastStoredEnvironment() {
        Environment.setCurrentName("")
    }

    /** The positioning session's store, which the location handle updates. */
    val locationStore = OrigoLocationStore()
    private val locationHandle: OrigoLocationHandle by lazy { OrigoLocationSession2(context, locationStore) }

    override fun getOrigoLocationHandle(): OrigoLocationHandle = locationHandle

    fun setOrigoEndpointInfo(info: OrigoEndpointInfo) {
        origoEndpointInfo = info
    }

    /** The endpoint info set by OrigoApiCore, else the keys SDK's own. */
    @Throws(OrigoMobileKeysException::class)
    fun getEndpointInfo(): OrigoEndpointInfo = origoEndpointInfo ?: try {
        OrigoEndpointInfo(mobileKeys.endpointInfo)
    } catch (e: MobileKeysException) {
        throw OrigoMobileKeysException(e.errorCode, e.message)
    }

    @Throws(OrigoMobileKeysException::class)
    override fun listMobileKeys(): List<OrigoMobileKey> = try {
        mobileKeys.listMobileKeys().map { OrigoMobileKey(it) }
    } catch (e: MobileKeysException) {
        throw OrigoMobileKeysException(e.errorCode, e.message)
    }
}
