package com.selbevia.origo.network.response

/** Body of the InternalIpStatus answer: the pass status code (607 active, 615/622 revoked, 620 updated). */
class InternalIpStatusResponse(val status: Int)
