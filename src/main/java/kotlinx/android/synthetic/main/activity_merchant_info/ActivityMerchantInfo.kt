/*
 * Extension properties on Activity that return views of the merchant info layout by id. Each read
 * calls findViewById again, and !! throws NullPointerException when the current layout lacks that
 * id.
 */
package kotlinx.android.synthetic.main.activity_merchant_info

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.galbevo.newpay.R

val Activity.tvMerchantName: TextView get() = findViewById(R.id.tvMerchantName)!!
val Activity.tvName: TextView get() = findViewById(R.id.tvName)!!
val Activity.tvMerchantId: TextView get() = findViewById(R.id.tvMerchantId)!!
val Activity.tvPhone: TextView get() = findViewById(R.id.tvPhone)!!
val Activity.tvRegistTime: TextView get() = findViewById(R.id.tvRegistTime)!!
val Activity.tvBankCardNo: TextView get() = findViewById(R.id.tvBankCardNo)!!
val Activity.ivHead: ImageView get() = findViewById(R.id.ivHead)!!
