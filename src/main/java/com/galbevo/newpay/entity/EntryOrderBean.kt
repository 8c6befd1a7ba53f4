/*
 * Describes one transaction order: its amounts, its channel and status as CommonEnum values, card
 * number, ids, time, month and wallet flag.
 */
package com.galbevo.newpay.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * check is the only mutable field and defaults to false, so callers may omit it and toggle it
 * later.
 */
data class EntryOrderBean(
     val amount: Long,
     val paychannel: CommonEnum,
     val transTime: String,
     val code: String,
     val transId: String,
     val transCardNo: String,
     val settleAmount: Long,
     val transStatus: CommonEnum,
     val txnId: String,
     val month: String,
     val intoWalletFlag: Boolean,
     var check: Boolean = false
)
