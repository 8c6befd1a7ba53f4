package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum
import com.galbevo.commonbusiness.entity.ZoneInfo

/**
 * Step one: ID card and business region. The *Img values are stored keys, the *Url values are
 * for display.
 */
class StepOne {
    var realName: String = ""
    var idCardNo: String = ""
    var addressDetail: String? = null
    var acctValidRange: String? = null
    var idCardFrontImg: String? = null
    var idCardBackImg: String? = null
    var idCardFrontUrl: String? = null
    var idCardBackUrl: String? = null
    var gender: CommonEnum = CommonEnum()
    var biometricsFlag: Boolean = false
    var bizProv: ZoneInfo = ZoneInfo()
    var bizCity: ZoneInfo = ZoneInfo()
}
