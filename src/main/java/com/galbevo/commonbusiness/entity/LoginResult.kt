/*
 * Mutable login result; every field has a default, so missing values fall back to empty strings or
 * zero.
 */
package com.galbevo.commonbusiness.entity

data class LoginResult(
    var token: String = "",
    var id: String = "",
    var code: String = "",
    var name: String = "",
    var status: Int = 0,

    // 品牌类型编码
    var brandType: Int = 0,

    var userType: Int = 0
)
