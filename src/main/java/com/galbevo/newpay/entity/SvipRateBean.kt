package com.galbevo.newpay.entity

/**
 * Reply of vip/vipRate. No caller reads a field yet.
 */
class SvipRateBean
