package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * merchant/upInfoV1: what the merchant has filled in so far, step by step.
 */
class StepResult {
    var stepOne: StepOne = StepOne()
    var stepTwo: StepTwo = StepTwo()
    var stepFour: StepFour = StepFour()
    var merchantType: CommonEnum? = null
    var channelType: CommonEnum = CommonEnum()
    var channelTypeName: String? = null
}
