package app.base.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Fen as yuan with two decimals and the unit: 12345 → "123.45元". */
fun Long.formatAmount(): String = yuan(this) + "元"

/** A total in fen, in 万 from ten thousand yuan: 20000000 → "20万元", 150000 → "1500元". */
fun Long.formatTotalAmount(): String {
    val yuan = BigDecimal.valueOf(this).movePointLeft(2)
    return if (yuan.abs() >= BigDecimal.valueOf(10000)) plain(yuan.movePointLeft(4)) + "万元" else plain(yuan) + "元"
}

/** Fen as money: 12345 → "¥123.45". */
fun Long.formatMoney(): String = "¥" + yuan(this)

private fun yuan(fen: Long): String = BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString()

private fun plain(value: BigDecimal): String = if (value.signum() == 0) "0" else value.stripTrailingZeros().toPlainString()
