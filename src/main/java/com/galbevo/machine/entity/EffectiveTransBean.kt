package com.galbevo.machine.entity

/**
 * Effective trade amount of one month, in fen.
 */
class EffectiveTransBean {
    var month: String? = null
    var dealAmount: Long = 0
}
