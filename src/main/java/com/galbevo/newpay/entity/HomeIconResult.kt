/*
 * Wraps the list of home icons in one Serializable result object.
 */
package com.galbevo.newpay.entity

import java.io.Serializable

/**
 * iconList defaults to an empty ArrayList when no list is passed.
 */
data class HomeIconResult (var iconList: List<IconInfoBean> = arrayListOf()) : Serializable
