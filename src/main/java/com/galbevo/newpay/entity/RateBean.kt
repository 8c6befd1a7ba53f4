package com.galbevo.newpay.entity

/**
 * Reply of vip/rateComparison. No caller reads a field yet.
 */
class RateBean
