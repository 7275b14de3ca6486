package paymentwallet

/**
 * Stand-in for the phone's payment wallet (Google Wallet through Play Services, which can't be had
 * here): an unprovisioned wallet that holds no card and takes none.
 */
object PaymentWallet {
    /** The id of the wallet card that [issuer] put into the wallet; none here. */
    fun cardId(issuer: String): String? = null

    /** Adding a card needs a provisioned wallet: refused. */
    fun addCard(issuer: String, cardId: String): Boolean = false
}
