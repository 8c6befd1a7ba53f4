package com.galbevo.auth.entity

/**
 * Server OCR of an ID card side: the front gives name, idcard and sex, the back validDate.
 */
class IdCardResult {
    var idcard: String = ""
    var name: String? = null
    var sex: String? = null
    var validDate: String? = null
}
