/*
 * Holds a device type's name, ordinal, id and KqType; every field is nullable and mutable.
 */
package com.galbevo.newpay.entity

data class DeviceType (

		var name: String?,

		var ordinal: Int?,

		var id: Int?,

		var kqType: KqType?
)
