package com.galbevo.trade.entity

/**
 * Scan trade limits of one pay channel, in fen.
 */
class ScanCollect {
    var payChannel: String? = null
    var singlePayTransLimitAmount: Long = 0
    var singleDayTransLimitAmount: Long = 0
    var singleMonthTransLimitAmount: Long = 0
}
