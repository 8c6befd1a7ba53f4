package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * A bound device, passed to ChangeBindSnActivity as the Serializable extra "posInfo".
 */
class PosInfo : Serializable {
    var deviceType: CommonEnum = CommonEnum()
    var sn: String? = null
}
