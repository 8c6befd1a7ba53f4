package com.galbevo.commonbusiness.entity

/**
 * One page of rows plus the server's total row count. data is a non-null MutableList so Kotlin
 * callers can hand it straight to an adapter's setNewInstance/addData.
 */
class PagingBean<T> {
    var dataTotal: Int = 0
    var data: MutableList<T> = ArrayList()
}
