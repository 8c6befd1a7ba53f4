package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Step four: the bound device. shorName (the short merchant name) is spelled as the server
 * spells it.
 */
class StepFour {
    var merchantName: String? = null
    var sn: String? = null
    var shorName: String = ""
    var deviceType: CommonEnum = CommonEnum()
}
