package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * A device in the activation reward list.
 */
class RewardPosInfo {
    var deviceType: CommonEnum = CommonEnum()
    var sn: String? = null
    var isAchieve: Boolean = false
}
