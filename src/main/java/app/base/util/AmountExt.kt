package app.base.util

/** Fen as yuan with two decimals: 12345 -> "123.45". */
fun Long.formatAmount(): String = CallUtil.formatAmount(this)

/** A total in fen as yuan with two decimals. */
fun Long.formatTotalAmount(): String = CallUtil.formatAmount(this)

/** Fen as yuan with two decimals. */
fun Long.formatMoney(): String = CallUtil.formatAmount(this)
