package com.galbevo.trade.entity

/**
 * Rates and limits of the merchant. The two lists are read without a null check, so they default
 * to empty.
 */
class QuotaRateInfo {
    var rateConfig: RateConfig? = null
    var transCollect: List<TransCollect> = ArrayList()
    var scanCollect: List<ScanCollect> = ArrayList()
}
