// The views of layout fragment_my that kotlinx.android.synthetic gave its importers, looked up by id.
package kotlinx.android.synthetic.main.fragment_my

import androidx.fragment.app.Fragment
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galbevo.newpay.R

/**
 * requireView throws IllegalStateException before onCreateView has returned a view or after the
 * view is destroyed, so these properties work only while the fragment's view exists.
 */
val Fragment.imgSwitch: ImageView get() = requireView().findViewById(R.id.imgSwitch)!!
val Fragment.ivHead: ImageView get() = requireView().findViewById(R.id.ivHead)!!
val Fragment.ivWxAliArrow: ImageView get() = requireView().findViewById(R.id.ivWxAliArrow)!!
val Fragment.ivRightArrow: ImageView get() = requireView().findViewById(R.id.ivRightArrow)!!
val Fragment.llMergeInfo: LinearLayout get() = requireView().findViewById(R.id.llMergeInfo)!!
/**
 * This property and rlSvipCard return LinearLayout. If the layout declares another class under
 * these ids, using the value throws ClassCastException.
 */
val Fragment.rlAliWeixin: LinearLayout get() = requireView().findViewById(R.id.rlAliWeixin)!!
val Fragment.rlSvipCard: LinearLayout get() = requireView().findViewById(R.id.rlSvipCard)!!
val Fragment.rlShop: RelativeLayout get() = requireView().findViewById(R.id.rlShop)!!
/**
 * Each read looks the view up again, so code that sets several properties of one view may keep it
 * in a local.
 */
val Fragment.myServicePhone: TextView get() = requireView().findViewById(R.id.myServicePhone)!!
val Fragment.myServiceTime: TextView get() = requireView().findViewById(R.id.myServiceTime)!!
val Fragment.tvIsNewVersion: TextView get() = requireView().findViewById(R.id.tvIsNewVersion)!!
/**
 * Like every property here, a missing id turns into NullPointerException through !!.
 */
val Fragment.unReadCircleMy: TextView get() = requireView().findViewById(R.id.unReadCircleMy)!!
val Fragment.tvMerNo: TextView get() = requireView().findViewById(R.id.tvMerNo)!!
val Fragment.tvIsEnter: TextView get() = requireView().findViewById(R.id.tvIsEnter)!!
val Fragment.tvWxAliEnter: TextView get() = requireView().findViewById(R.id.tvWxAliEnter)!!
val Fragment.tvSvipTip: TextView get() = requireView().findViewById(R.id.tvSvipTip)!!
val Fragment.tvSvipTip2: TextView get() = requireView().findViewById(R.id.tvSvipTip2)!!
val Fragment.tvOpenSvip: TextView get() = requireView().findViewById(R.id.tvOpenSvip)!!
val Fragment.tvName: TextView get() = requireView().findViewById(R.id.tvName)!!
