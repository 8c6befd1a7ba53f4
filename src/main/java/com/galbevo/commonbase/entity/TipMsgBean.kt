package com.galbevo.commonbase.entity

/**
 * Texts for TipDialog. Callers build it empty and set the texts they need.
 */
class TipMsgBean(
    var tipTitle: String? = null,
    var tipContent: String? = null,
    var tipSure: String? = null,
    var tipCancel: String? = null
)
