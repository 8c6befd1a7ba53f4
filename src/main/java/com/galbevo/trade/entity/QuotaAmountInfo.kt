package com.galbevo.trade.entity

/**
 * Used and total quotas in fen; the *Per values are the used share, 0 to 1.
 */
class QuotaAmountInfo {
    var monthTrans: Long = 0
    var monthTradeSum: Long = 0
    var monthTradePer: Double = 0.0
    var todayTrans: Long = 0
    var todayTradeSum: Long = 0
    var todayTradePer: Double = 0.0
    var scanMonthTrans: Long = 0
    var scanMonthTradeSum: Long = 0
    var scanMonthTradePer: Double = 0.0
    var scanTodayTrans: Long = 0
    var scanTodayTradeSum: Long = 0
    var scanTodayTradePer: Double = 0.0
}
