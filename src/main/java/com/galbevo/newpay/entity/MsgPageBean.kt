package com.galbevo.newpay.entity

/**
 * A page of messages of type T, with the unread count of the whole list.
 */
class MsgPageBean<T> {
    var dataTotal: Int = 0
    var data: MutableList<T> = ArrayList()
    var unreadCount: Int = 0
}
