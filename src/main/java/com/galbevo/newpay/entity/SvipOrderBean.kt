package com.galbevo.newpay.entity

/**
 * An entry of vip/openVipRecord. No caller reads a field yet.
 */
class SvipOrderBean
