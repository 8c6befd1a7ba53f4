/*
 * Extension properties on Activity that return the machine rebind screen's views by id, using
 * com.galbevo.machine.R. Each read repeats findViewById, and !! turns a missing id into
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.machine_activity_change_bind_sn

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.galbevo.machine.R

// The views of layout machine_activity_change_bind_sn, found by id on the activity.

val Activity.vStatusBar: View get() = findViewById(R.id.vStatusBar)!!
val Activity.tvMerchantName: TextView get() = findViewById(R.id.tvMerchantName)!!
val Activity.tvRealName: TextView get() = findViewById(R.id.tvRealName)!!
val Activity.tvPosType: TextView get() = findViewById(R.id.tvPosType)!!
val Activity.tvOldSn: TextView get() = findViewById(R.id.tvOldSn)!!
val Activity.tvSn: TextView get() = findViewById(R.id.tvSn)!!
val Activity.tvSubmit: TextView get() = findViewById(R.id.tvSubmit)!!
