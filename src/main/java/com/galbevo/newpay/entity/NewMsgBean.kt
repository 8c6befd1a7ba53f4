package com.galbevo.newpay.entity

/**
 * Reply of message/query/unread/message. No caller reads a field yet.
 */
class NewMsgBean
