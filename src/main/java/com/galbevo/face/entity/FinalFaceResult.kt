package com.galbevo.face.entity

/**
 * Reply of merchant/faceResult and merchant/willFaceResult.
 */
class FinalFaceResult(val result: Boolean = false, val msg: String? = null)
