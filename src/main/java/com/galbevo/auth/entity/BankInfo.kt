/*
 * Holds a bank, card number and bank name, all mutable and defaulting to empty strings.
 */
package com.galbevo.auth.entity

data class BankInfo(
    var bank: String = "",
    var cardNo: String = "",
    var bankName: String = ""
)
