package com.galbevo.face.entity

/**
 * Reply of merchant/face, merchant/willFace and freeze/commonFace. No caller reads a field yet.
 */
class FaceInfoResult
