package com.galbevo.auth.entity

/**
 * The licence part of step two. bussinessLicenseAddress is spelled as the server spells it.
 */
class BusinessLicense {
    var mccCode: String = ""
    var isSelf: Boolean = false
    var businessLicenseName: String? = null
    var businessLicenseNo: String? = null
    var businessLicenseStartDate: String? = null
    var businessLicenseEndDate: String? = null
    var businessCreditLicensePic: String? = null
    var businessCreditLicensePicUrl: String? = null
    var bussinessLicenseAddress: String? = null
}
