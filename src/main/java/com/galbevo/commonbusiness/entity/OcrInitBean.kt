/*
 * Immutable bundle of six string values with no defaults, so each one must be supplied when
 * constructed.
 */
package com.galbevo.commonbusiness.entity

data class OcrInitBean(
        val openApiAppVersion: String,
        val orderNo: String,
        val openApiSign: String,
        val openApiUserId: String,
        val openApiNonce: String,
        val openWbAppId: String
)
