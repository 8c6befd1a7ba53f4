package com.galbevo.newpay.entity

/**
 * Reply of merchant/upgrade/info: status is the store-cashier application's state (300 opened,
 * 500 review failed, 600 opening failed, others submitted); remark holds the rejection reason.
 */
class MerthantEdtBean {
    var remark: String? = null
    var status: Int = 0
}
