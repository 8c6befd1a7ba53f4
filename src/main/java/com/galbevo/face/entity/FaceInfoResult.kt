package com.galbevo.face.entity

/**
 * Reply of merchant/face, merchant/willFace and freeze/commonFace: the order the face SDK runs.
 */
class FaceInfoResult(val orderNo: String? = null, val faceId: String? = null)
