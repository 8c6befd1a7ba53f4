package com.galbevo.newpay.entity

/**
 * Reply of appConfig/version. isUpdate: 1 prompt at most once a day per version, 2 always, any
 * other value no prompt. Java reads it as int isUpdate().
 */
class UpdateInfo {
    var isUpdate: Int = 0
    var version: Int = 0
    var downloadUrl: String? = null
    var versionName: String? = null
    var updateDesc: String? = null
}
