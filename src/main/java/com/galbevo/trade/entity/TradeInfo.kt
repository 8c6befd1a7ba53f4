package com.galbevo.trade.entity

/**
 * One bill row. createTime starts with yyyyMM.
 */
class TradeInfo {
    var id: String? = null
    var createTime: String? = null
}
