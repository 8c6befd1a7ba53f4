/*
 * Carries the merchant's limits and rates as numbers. There are day and month quotas for card,
 * pay-card and scan trades, normal and discount rates per channel with their top values, and the
 * current amounts per channel. Any field the server omits stays 0.
 */
package com.galbevo.trade.entity

/**
 * Quotas and amounts in fen, rates as the server sends them (Tools.formatRate renders them).
 */
class RateConfig {
    var transDayQuota: Long = 0
    var transMonthQuota: Long = 0
    var payCardDayQuota: Long = 0
    var payCardMonthQuota: Long = 0
    var scanDayQuota: Long = 0
    var scanMonthQuota: Long = 0
    var normalDebitRate: Long = 0
    var normalTop: Long = 0
    var discountDebitRate: Long = 0
    var discountTop: Long = 0
    var normalCreditRate: Long = 0
    var discountCreditRate: Long = 0
    var normalCloudRate: Long = 0
    var normalCloudBigRate: Long = 0
    var discountCloudRate: Long = 0
    var discountCloudBigRate: Long = 0
    var normalWxAliRate: Long = 0
    var discountWxAliRate: Long = 0
    var tradeRate: Long = 0
    var debitNowAmount: Long = 0
    var creditNowAmount: Long = 0
    var mobilePayNowAmount: Long = 0
    var quickQrcodeNowAmount: Long = 0
    var wxAliNowAmount: Long = 0
    var quickQrcodeNowBigAmount: Long = 0
}
