/*
 * Read-only channel entry: its CommonEnum type, name, a flag for whether adding is enabled,
 * settlement card and logo URL.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

data class BrandStatusBean(
    val channelType: CommonEnum,
    val channelName: String,
    val enableAdd: Boolean,
    val settlementCard: String,
    val logoUrl: String
)
