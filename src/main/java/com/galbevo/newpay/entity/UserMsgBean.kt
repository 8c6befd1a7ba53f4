/*
 * Mirrors SysMsgBean's fields; texts default to null and isRead to false.
 */
package com.galbevo.newpay.entity

/**
 * A service notification.
 */
class UserMsgBean {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var createTime: String? = null
    var isRead: Boolean = false
}
