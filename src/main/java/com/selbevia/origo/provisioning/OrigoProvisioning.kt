package com.selbevia.origo.provisioning

/** The states of the SDK's endpoint and wallet provisioning. */
class OrigoProvisioning {
    /** The outcome of an endpoint or wallet setup step. */
    enum class SetupStatus {
        INTERNAL_SERVER_ERROR, UNKNOWN_ERROR, INVALID_APPLICATION_ID, MULTIPLE_WALLET_NOT_SUPPORTED,
        INVALID_ISSUANCE_TOKEN, ISSUANCE_TOKEN_EXPIRED, UNSUPPORTED_REQUEST, NETWORK_ERROR,
        ADD_CARD_TO_WALLET_CANCELLED, ADD_CARD_TO_WALLET_REVOKED, ADD_CARD_TO_WALLET_FAILED,
        DEVICE_NOT_COMPATIBLE, PLAY_SERVICE_NOT_SUPPORTED, WALLET_READY_TO_USE,
        TAP_AND_PAY_NO_ACTIVE_WALLET, TAP_AND_PAY_UNAVAILABLE
    }

    /** The state of a card in the payment wallet. */
    enum class CardStatus { ACTIVE, PROVISION_INITIATED, SUSPENDED, PROVISION_NOT_INITIATED, REVOKED, UNKNOWN }
}
