package com.galbevo.newpay.entity

import java.io.Serializable

/**
 * A home icon of HomeIconResult; Serializable because HomeIconResult is. No caller reads a field
 * yet.
 */
class IconInfoBean : Serializable
