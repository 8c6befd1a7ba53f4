package com.galbevo.commonbase.entity

/**
 * Reply of merchant/ocr/bankCard and merchant/bank_card_bin: the card number and its bank.
 */
class BankCardResult(
    val cardNo: String? = null,
    val bank: String? = null,
    val bankName: String? = null,
    val cardType: String? = null
)
