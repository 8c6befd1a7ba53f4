// The views of layout activity_main that kotlinx.android.synthetic gave its importers, looked up by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity

import android.widget.ImageView
import android.widget.TextView
import com.galbevo.newpay.R

val Activity.ivHome: ImageView get() = findViewById(R.id.ivHome)!!
val Activity.ivMsg: ImageView get() = findViewById(R.id.ivMsg)!!
val Activity.ivMy: ImageView get() = findViewById(R.id.ivMy)!!
val Activity.txtHome: TextView get() = findViewById(R.id.txtHome)!!
val Activity.txtMsg: TextView get() = findViewById(R.id.txtMsg)!!
val Activity.txtMy: TextView get() = findViewById(R.id.txtMy)!!
