package com.galbevo.newpay.entity

/**
 * Reply of merchant/upgrade/info; remark holds the rejection reason.
 */
class MerthantEdtBean {
    var remark: String? = null
}
