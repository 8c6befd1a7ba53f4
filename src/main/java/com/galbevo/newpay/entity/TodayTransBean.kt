package com.galbevo.newpay.entity

/**
 * Reply of account/trans/today/count. No caller reads a field yet.
 */
class TodayTransBean
