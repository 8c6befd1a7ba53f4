package com.galbevo.auth.entity

/**
 * Server OCR of a business licence. The snake_case names are the JSON keys.
 */
class LicenseOrcResult {
    var licenseName: String? = null
    var licenseRegNo: String? = null
    var license_reg_time: String? = null
    var license_valid_time: String? = null
    var license_address: String? = null
    var licenseImg: String? = null
}
