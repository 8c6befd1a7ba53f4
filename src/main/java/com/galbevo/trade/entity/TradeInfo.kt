/*
 * Carries one bill row. TradeDetailActivity.bindTrade formats amount, fee and settleAmount with
 * CallUtil.formatAmount, shows the name of each CommonEnum, and reformats a 14-digit createTime.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * One bill row. createTime starts with yyyyMM.
 */
class TradeInfo {
    var id: String? = null
    var createTime: String? = null
    var amount: Long = 0
    var fee: Long = 0
    var settleAmount: Long = 0
    var payChannel: CommonEnum? = null
    var cardNo: String? = null
    var sn: String? = null
    var status: CommonEnum? = null
    var failReason: String? = null
}
