// The views of layout trade_activity_account_book that kotlinx.android.synthetic gave its importers, looked up by id.
package kotlinx.android.synthetic.main.trade_activity_account_book

import androidx.fragment.app.Fragment
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.galbevo.trade.R

/**
 * These read the fragment's root view through requireView, so they throw IllegalStateException
 * before onCreateView has returned a view or after the view is destroyed.
 */
val Fragment.tvTime: TextView get() = requireView().findViewById(R.id.tvTime)!!
val Fragment.tvYear: TextView get() = requireView().findViewById(R.id.tvYear)!!
val Fragment.tvTotalAmount: TextView get() = requireView().findViewById(R.id.tvTotalAmount)!!
val Fragment.tvAccountNumber: TextView get() = requireView().findViewById(R.id.tvAccountNumber)!!
val Fragment.tvQuota: TextView get() = requireView().findViewById(R.id.tvQuota)!!
/**
 * Typed as SmartRefreshLayout. A different class under this id makes use of the value throw
 * ClassCastException.
 */
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)!!
val Fragment.rlQuota: RelativeLayout get() = requireView().findViewById(R.id.rlQuota)!!
val Fragment.rlScreen: RelativeLayout get() = requireView().findViewById(R.id.rlScreen)!!
val Fragment.llTime: LinearLayout get() = requireView().findViewById(R.id.llTime)!!
/**
 * Each read repeats the lookup, so adapter setup that touches the list several times may keep it
 * in a local.
 */
val Fragment.rvList: RecyclerView get() = requireView().findViewById(R.id.rvList)!!
val Fragment.ivDetailIcon: ImageView get() = requireView().findViewById(R.id.ivDetailIcon)!!
