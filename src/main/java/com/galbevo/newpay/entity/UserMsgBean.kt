package com.galbevo.newpay.entity

/**
 * A service notification. No caller reads a field yet.
 */
class UserMsgBean
