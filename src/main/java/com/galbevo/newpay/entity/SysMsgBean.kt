package com.galbevo.newpay.entity

/**
 * A notice or event message.
 */
class SysMsgBean {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var createTime: String? = null
    var isRead: Boolean = false
}
