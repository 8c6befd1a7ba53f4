package com.galbevo.newpay.entity

/**
 * A page of messages of type T. No caller reads a field yet.
 */
class MsgPageBean<T>
