package com.galbevo.newpay.entity

/**
 * Reply of vip/renewPos. No caller reads a field yet.
 */
class RenewProductBean
