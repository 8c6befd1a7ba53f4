package com.galbevo.trade.entity

import com.galbevo.commonbusiness.entity.PagingBean

/**
 * A page of bills with the month's success count and amount (fen).
 */
class PageDataBean {
    var pageData: PagingBean<TradeInfo> = PagingBean()
    var successAmount: Long = 0
    var successNo: Int = 0
}
