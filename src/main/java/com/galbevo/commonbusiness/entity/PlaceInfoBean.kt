package com.galbevo.commonbusiness.entity

/**
 * The last located place, kept as JSON in the "place" preference.
 */
class PlaceInfoBean {
    var address: String? = null
    var prov: ZoneInfo = ZoneInfo()
    var city: ZoneInfo = ZoneInfo()
}
