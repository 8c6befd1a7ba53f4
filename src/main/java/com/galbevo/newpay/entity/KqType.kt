package com.galbevo.newpay.entity

/**
 * Part of DeviceType. No caller reads a field yet.
 */
class KqType
