package com.selbevia.origo.provisioning.data.response

import java.io.Serializable

/** The synchronization part of a positioning provisioning response; the server's fields are not named in the code. */
class OrigoProvisioningSynchronization : Serializable
