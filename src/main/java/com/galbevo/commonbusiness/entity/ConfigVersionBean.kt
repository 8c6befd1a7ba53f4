/*
 * Immutable set of resource name, type and version strings, all required when constructed.
 */
package com.galbevo.commonbusiness.entity

data class ConfigVersionBean(
        val resName: String,
        val resType: String,
        val resVersion: String
)
