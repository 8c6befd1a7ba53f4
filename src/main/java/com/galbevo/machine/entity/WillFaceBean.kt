/*
 * Parcelable data class bundling two FaceTypeBean values, three Boolean flags and an optional
 * WillVo; only isFace can be reassigned.
 */
package com.galbevo.machine.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WillFaceBean(var isFace: Boolean, val isFaceType: FaceTypeBean,
                        val biometricsFlag: Boolean, val channelType: FaceTypeBean,
                        val willVo: WillVo?, val switchChannel: Boolean) : Parcelable
