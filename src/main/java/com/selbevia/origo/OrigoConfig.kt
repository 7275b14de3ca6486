package com.selbevia.origo

import eu.sharry.swp.lexington420.R

/** The SDK's settings that its Android components read. */
object OrigoConfig {
    /** The paths XML that OrigoFileProvider serves. */
    @JvmField
    var resourceId: Int = R.xml.origo_file_paths
}
