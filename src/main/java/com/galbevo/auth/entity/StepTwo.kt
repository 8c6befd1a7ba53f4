package com.galbevo.auth.entity

/**
 * Step two: settlement card, business licence and shop photos.
 */
class StepTwo {
    var settleCardNo: String? = null
    var bankName: String? = null
    var businessLicense: BusinessLicense = BusinessLicense()
    var shopInfo: ShopInfo = ShopInfo()
}
