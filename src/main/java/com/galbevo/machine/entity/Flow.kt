package com.galbevo.machine.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Part of WillVo; Parcelable because WillVo is. No caller reads a field yet.
 */
@Parcelize
class Flow : Parcelable
