package com.galbevo.newpay.entity

/**
 * An entry of vip/vipList. No caller reads a field yet.
 */
class SvipListBean
