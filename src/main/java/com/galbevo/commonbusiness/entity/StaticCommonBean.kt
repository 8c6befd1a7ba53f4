package com.galbevo.commonbusiness.entity

/**
 * One static resource entry, found by resKey.
 */
class StaticCommonBean {
    var resKey: String? = null
    var resName: String? = null
    var resValue: String? = null
    var remark: String? = null
}
