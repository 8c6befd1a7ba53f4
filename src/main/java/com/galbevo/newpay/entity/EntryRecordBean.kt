/*
 * Describes one settlement record with its draw order number, creation time, amount, status and
 * batch details.
 */
package com.galbevo.newpay.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Each record carries its own settleAmount alongside the batch-wide batchSettleAmount and
 * batchSettleOrderNo.
 */
data class EntryRecordBean(
     val drawOrderNo: String,
     val createTime: String,
     val settleAmount: Long,
     val settleStatus: CommonEnum,
     val batch: String,
     val yyyyMMdd: String,
     val batchSettleAmount: Long,
     val batchSettleOrderNo: String
)
