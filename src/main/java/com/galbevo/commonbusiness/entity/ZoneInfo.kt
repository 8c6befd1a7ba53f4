package com.galbevo.commonbusiness.entity

/**
 * A province or city. First-level zones carry their cities in children; ZonePicker throws on a
 * first-level zone whose children are null.
 */
class ZoneInfo {
    var code: Long = 0
    var name: String = ""
    var children: List<ZoneInfo>? = null
}
