package com.galbevo.commonbusiness.entity

/**
 * appConfig/staticResources: the three resource lists AppConfigCache scans.
 */
class StaticResources {
    var protocolList: List<StaticCommonBean>? = null
    var descList: List<StaticCommonBean>? = null
    var appHomeIconList: List<StaticCommonBean>? = null
}
