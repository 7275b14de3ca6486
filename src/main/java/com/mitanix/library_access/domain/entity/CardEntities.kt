package com.mitanix.library_access.domain.entity

import com.mitanix.library_access.manager.AccessManager
import com.mitanix.library_access.manager.AccessWalletManager

/** The access system that issues the user's cards; JSON names as the server sends them. */
enum class CardProvider {
    hid, hid_google_wallet, salto, biostar, brivo, stid, gallagher;

    val accessManager: AccessManager by lazy { AccessManager() }
    val accessWalletManager: AccessWalletManager by lazy { AccessWalletManager(this) }
}

enum class CardType { physical, virtual }

enum class CardSubtype { google_wallet }

enum class CardStatusType { active, inactive }
