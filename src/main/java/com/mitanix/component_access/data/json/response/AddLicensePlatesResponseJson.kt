package com.mitanix.component_access.data.json.response

import com.mitanix.component_access.data.json.entity.LicensePlateJson

data class AddLicensePlatesResponseJson(val license_plate: LicensePlateJson?)
