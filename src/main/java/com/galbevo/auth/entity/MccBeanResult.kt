package com.galbevo.auth.entity

/**
 * What ShopNamePopup hands back: commit true for "next", or the chosen name and mcc id.
 */
class MccBeanResult(
    var name: String? = null,
    var id: String? = null,
    var commit: Boolean = false,
    var mccName: String? = null
) {
    /**
     * For Java callers that pass a mask as Kotlin's default-argument call does: bits 1, 2, 4 and 8
     * reset name, id, commit and mccName to their defaults; marker is ignored.
     */
    constructor(name: String?, id: String?, commit: Boolean, mccName: String?, mask: Int, marker: Any?) : this(
        if (mask and 1 != 0) null else name,
        if (mask and 2 != 0) null else id,
        if (mask and 4 != 0) false else commit,
        if (mask and 8 != 0) null else mccName
    )
}
