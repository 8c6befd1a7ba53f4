package com.galbevo.trade.entity

/**
 * Card trade limits of one pay product, in fen.
 */
class TransCollect {
    var payProduct: String? = null
    var payChannel: String? = null
    var singlePayTransLimitAmount: Long = 0
    var singleDayTransLimitAmount: Long = 0
    var singleMonthTransLimitAmount: Long = 0
}
