/*
 * Mutable brand data; every field has a default, so a partly filled object still constructs.
 */
package com.galbevo.commonbusiness.entity

data class BrandResult(
    // H5域名
    var domain: String = "",

    // 底部导航标题
    var tabName: String = "",

    // 底部导航副标题
    var tabDesc: String = "",

    // 入口类型
    var entranceType: Int = 100
)
