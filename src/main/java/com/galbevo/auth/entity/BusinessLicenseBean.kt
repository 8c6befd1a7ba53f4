package com.galbevo.auth.entity

/**
 * Registered licence data used to draw a licence image. termStart is "yyyy-MM-dd" (at least 10
 * characters when set); termEnd is a date or "长期".
 */
class BusinessLicenseBean {
    var creditNo: String = ""
    var termStart: String = ""
    var termEnd: String? = null
    var belongOrg: String? = null
    var name: String? = null
    var econKind: String = ""
    var address: String? = null
    var operName: String? = null
    var scope: String? = null
    var regCapiDesc: String? = null
}
