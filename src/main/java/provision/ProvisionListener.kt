package provision

import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse

/** Given the provisioning server's answer, with the part of the SDK that it is for. */
interface ProvisionListener {
    fun onProvisionResponse(target: OrigoMobileKeys.Target, response: OrigoProvisionResponse)
}
