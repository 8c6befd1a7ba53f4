package com.galbevo.auth.entity

/**
 * What ShopNamePopup hands back: commit true for "next", or the chosen name and mcc id.
 */
class MccBeanResult(
    var name: String? = null,
    var id: String? = null,
    var commit: Boolean = false,
    var mccName: String? = null
)
