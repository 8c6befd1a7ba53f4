package com.galbevo.auth.entity

/**
 * One industry (MCC) entry. id is boxed (callers call getId().intValue()); its text is the
 * parent of the next level. mcc is compared as text with a stored mcc code.
 */
class MerchantMccBean {
    var id: Int? = null
    var mcc: Int = 0
    var name: String = ""
}
