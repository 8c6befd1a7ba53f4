package com.galbevo.newpay.entity

/**
 * Reply of merchant/ocr/biz/license through ApiService. No caller reads a field yet.
 */
class BizLicenseOcrBean
