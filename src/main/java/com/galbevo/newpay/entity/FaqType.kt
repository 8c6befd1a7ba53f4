/*
 * Holds a Faq type's name, id and ordinal; every field is nullable and mutable.
 */
package com.galbevo.newpay.entity

data class FaqType (

		var name: String?,

		var id: Int?,

		var ordinal: Int?
)
