package com.galbevo.machine.entity

/**
 * A collected coupon. Times are yyyyMMddHHmmss text; couponDay is text too, so setText never
 * takes it for a resource id.
 */
class CollectionRecord {
    var couponDay: String? = null
    var couponName: String? = null
    var receiveTime: String? = null
    var couponStartTime: String? = null
    var couponEndTime: String? = null
}
