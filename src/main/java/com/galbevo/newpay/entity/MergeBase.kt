package com.galbevo.newpay.entity

/**
 * A settle-entry record page: the totals in sum and the rows in vos.
 */
class MergeBase<T> {
    var sum: Sum = Sum()
    var vos: T? = null

    /**
     * Number of records and their total amount in fen.
     */
    class Sum {
        var count: Int = 0
        var amount: Long = 0
    }
}
