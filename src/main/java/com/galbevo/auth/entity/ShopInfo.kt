package com.galbevo.auth.entity

/**
 * Shop photos of step two: each stored key with its display URL.
 */
class ShopInfo {
    var shopGatePic: String? = null
    var shopGatePicUrl: String? = null
    var shopInsidePlacePic: String? = null
    var shopInsidePlacePicUrl: String? = null
    var cashierDeskPic: String? = null
    var cashierDeskPicUrl: String? = null
}
