package com.galbevo.commonbusiness.entity

import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult

/**
 * An upload reply (filepath, uri) or a local OCR result. The OCR sides are passed to the
 * constructor as userFrontIdcardOcr / userBackIdcardOcr and read as idCardFrontSide /
 * idCardBackSide; they never come from the server.
 */
class UploadImgBackBean(
    var filepath: String = "",
    var uri: String? = null,
    userFrontIdcardOcr: EXIDCardResult? = null,
    userBackIdcardOcr: EXIDCardResult? = null
) {
    var idCardFrontSide: EXIDCardResult? = userFrontIdcardOcr
    var idCardBackSide: EXIDCardResult? = userBackIdcardOcr
}
