package com.galbevo.commonbase.entity

/**
 * Reply of merchant/ocr/bankCard and merchant/bank_card_bin. No caller reads a field yet.
 */
class BankCardResult
