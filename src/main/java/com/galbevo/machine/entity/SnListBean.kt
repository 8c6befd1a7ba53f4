package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * A terminal of the merchant. status ids: 200 in review, 300 rejected, 400 binding failed.
 */
class SnListBean {
    var name: String? = null
    var sn: String? = null
    var isBind: Boolean = false
    var status: CommonEnum = CommonEnum()
    var channelType: CommonEnum? = null
    var rejectMsg: String? = null
    var defaultLogin: Boolean = false
}
