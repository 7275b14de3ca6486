package com.selbevia.origo.network.response

/** Body of the PassStatus answer: the pass status code (607 active, 615/622 revoked, 620 updated). */
class PassStatusResponse(val status: Int)
