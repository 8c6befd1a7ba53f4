package com.galbevo.commonbase.entity

import java.io.Serializable

/**
 * A server enum value: JSON {"id": …, "name": …}. Serializable because MerchantInfo and PosInfo
 * are.
 */
class CommonEnum : Serializable {
    var id: Int = 0
    var name: String? = null
}
