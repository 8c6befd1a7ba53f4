package com.galbevo.newpay.entity

/**
 * A notice or event message. No caller reads a field yet.
 */
class SysMsgBean
