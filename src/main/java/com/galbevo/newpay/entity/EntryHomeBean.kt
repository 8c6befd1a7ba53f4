/*
 * Carries a settle amount, its minimum and maximum bounds, and a description text.
 */
package com.galbevo.newpay.entity

data class EntryHomeBean(
     val settleAmount: Long,
     val minSettleAmount: Long,
     val maxSettleAmount: Long,
     val desc: String
)
