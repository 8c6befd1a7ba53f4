/*
 * Parcelable data class of two required flags and five nullable fields: three strings, a SysVo and
 * a Flow.
 */
package com.galbevo.machine.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WillVo(
        val isSign: Boolean,
        val isWill: Boolean,
        val signUrl: String?,
        val bindTips: String?,
        val richText: String?,
        val sysVo: SysVo?,
        val flow: Flow?) : Parcelable
