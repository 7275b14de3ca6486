package com.selbevia.origo.network.crypto

/** Body of the answer to the reader PSNs request, handed to the caller as parsed (nothing in the SDK reads its fields). */
class ProvisioningReaders
