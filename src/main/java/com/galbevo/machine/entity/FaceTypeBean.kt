package com.galbevo.machine.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An id/name pair inside WillFaceBean (face type, channel); Parcelable because WillFaceBean is.
 */
@Parcelize
class FaceTypeBean(var name: String? = null, var id: Int = 0) : Parcelable
