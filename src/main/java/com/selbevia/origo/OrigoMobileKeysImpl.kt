package com.selbevia.origo

import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallbackListener

/** The SDK's mobile-keys object; here only the members of the wallet flow (issue 5 owns the rest). */
class OrigoMobileKeysImpl {
    var origoWalletSetupCallbackListener: OrigoWalletSetupCallbackListener? = null
}
