package com.galbevo.face.entity

/**
 * Reply of merchant/faceResult and merchant/willFaceResult. No caller reads a field yet.
 */
class FinalFaceResult
