/*
 * A bottom popup lists orders, lets the user pick some, and submits the picked ones together
 * through entryCash. init inflates the layout, binds the views and calls setupViews, which wires
 * the adapter and the listeners. bindData must come next: it supplies the orders, the settle
 * bounds and a callback, then shows the popup. Item taps and the agree box both change each
 * order's check flag, recount the picked orders and pass the count and total to updateSummary,
 * which stores selectedAmount. submitMergeOrder checks that amount against the bounds before
 * posting the picked txnIds, and on success it calls the callback with true and dismisses.
 */
package newpay.mergeorder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.formatAmount
import app.base.util.formatMoney
import app.net.BaseObserver
import app.net.RequestFactory
import app.network.NewPayWork
import app.resource.RxUtils
import app.base.core.BaseActivity
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.newpay.R
import com.galbevo.newpay.entity.EntryHomeBean
import com.galbevo.newpay.entity.EntryOrderBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import newpay.adapter.OrderAdapter
import razerdp.basepopup.BasePopupWindow

class MergeOrderPopup(context: Context) : BasePopupWindow(context) {

    /**
     * Created in setupViews; the check flags on its data items are the only record of which orders
     * are picked.
     */
    var orderAdapter: OrderAdapter? = null
        private set
    var onSelectedChanged: ((Boolean) -> Unit)? = null
        private set
    private var minAmount: Long = 0
    private var maxAmount: Long = 0
    /**
     * Set only by updateSummary; submitMergeOrder compares this stored total and does not re-sum
     * the list.
     */
    private var selectedAmount: Long = 0
    private lateinit var orderList: List<EntryOrderBean>

    private var listView: RecyclerView
    var agreeCheckBox: CheckBox
        private set
    private var cancelImage: ImageView
    private var applyCashView: HcTextView
    private var orderCountView: TextView
    private var allAmountView: TextView

    /**
     * Reused on every submit and cleared at the start of each one.
     */
    private val selectedTxnIds = ArrayList<String>()

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)

        // The views must be found before setupViews runs, because it attaches listeners to them.
        listView = findViewById(R.id.mList) as RecyclerView
        agreeCheckBox = findViewById(R.id.cvAgree) as CheckBox
        cancelImage = findViewById(R.id.imgCancel) as ImageView
        applyCashView = findViewById(R.id.tvApplyCash) as HcTextView
        orderCountView = findViewById(R.id.tvIndexOrder) as TextView
        allAmountView = findViewById(R.id.tvAllAmount) as TextView

        setupViews()
    }

    fun onCreateContentView(): View = createPopupById(R.layout.popup_merge_order)

    fun bindData(
        bean: EntryHomeBean,
        orders: List<EntryOrderBean>,
        onSelectedChanged: ((Boolean) -> Unit)?
    ) {
        // The adapter's list is replaced, but selectedAmount and the summary text keep their last
        // values until the next tap.
        orderAdapter?.setList(orders)
        orderList = orders
        minAmount = bean.minSettleAmount
        maxAmount = bean.maxSettleAmount
        this.onSelectedChanged = onSelectedChanged
        showPopupWindow()
    }

    private fun submitMergeOrder() {
        selectedTxnIds.clear()
        orderAdapter?.data?.forEach {
            if (it.check) {
                selectedTxnIds.add(it.txnId)
            }
        }
        if (selectedTxnIds.size == 0) {
            (context as BaseActivity).showToast("请选择订单")
            return
        }

        // Both bounds are inclusive: with min 1000 and max 50000, a total of 1000 or 50000 passes,
        // while 999 or 50001 stops with a toast.
        if (selectedAmount < minAmount){
            (context as BaseActivity).showToast("合并金额低于${minAmount.formatAmount()}")
            return
        }

        if (selectedAmount > maxAmount){
            (context as BaseActivity).showToast("合并金额超出${maxAmount.formatAmount()}")
            return
        }

        val requestBody = RequestFactory.buildRequestBody(hashMapOf<String, Any>(Pair("txnIds", selectedTxnIds)))
        val observer = object : BaseObserver<ResponseInfo<*>>(context as BaseActivity) {
            override fun onNext(t: ResponseInfo<*>) {
                // This override does nothing on a non-success result, so the popup stays open.
                if (t.isSuccessResult()) {
                    (context as BaseActivity).showToast(t.msg.toString())
                    onSelectedChanged?.invoke(true)
                    dismiss()
                }
            }
        }
        // Like the toasts, this needs the context to be a BaseActivity or the cast throws.
        RxUtils.subscribe(NewPayWork.getNewPayapi().entryCash(requestBody), context as BaseActivity, observer)
    }

    fun setupViews() {
        orderAdapter = OrderAdapter()
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = orderAdapter

        cancelImage.setOnClickListener {
            dismiss()
        }

        applyCashView.setOnClickListener {
            submitMergeOrder()
        }

        orderAdapter?.apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Orders without intoWalletFlag ignore taps and keep their check state.
                    if (!orderAdapter!!.data[position].intoWalletFlag) {
                        return
                    }
                    orderAdapter!!.data[position].check =
                        !orderAdapter!!.data[position].check
                    orderAdapter?.notifyItemChanged(position)
                    // The count and total are rebuilt from the whole list on every tap; for
                    // example, picked orders of 300 and 700 give 2 and 1000, and unpicking the 700
                    // gives 1 and 300.
                    var itemCount = 0
                    var itemAllAmount: Long = 0
                    orderAdapter?.data?.forEach {
                        if (it.check) {
                            itemCount++
                            itemAllAmount += it.settleAmount
                        }
                    }
                    updateSummary(itemAllAmount > 0, itemAllAmount, itemCount)
                    if (itemAllAmount == 0L) {
                        // Clearing the box fires its listener with false only if it was checked,
                        // and that clears every eligible order and reports 0 and 0.
                        agreeCheckBox.isChecked = false
                    }
                }
            })
        }

        // Acts as select-all over eligible orders: true picks and sums each of them, and false
        // unpicks them all and reports a total of 0.
        agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            var itemCount = 0
            var total: Long = 0
            orderAdapter?.data?.forEach {
                if (it.intoWalletFlag) {
                    it.check = isChecked
                    if (isChecked) {
                        total = it.settleAmount + total
                        itemCount++
                    }
                }
            }
            // A full refresh is needed because any number of rows may have changed.
            orderAdapter?.notifyDataSetChanged()
            updateSummary(isChecked, total, itemCount)
        }
    }

    private fun updateSummary(isChecked: Boolean, amount: Long, count: Int) {
        // The flag only dims the apply view; its click listener stays active, so submitMergeOrder
        // does its own checks.
        if (isChecked){
            applyCashView.alpha = 1f
        } else {
            applyCashView.alpha = 0.3f
        }
        selectedAmount = amount
        allAmountView.text = amount.formatMoney()
        orderCountView.text = "已选${count}单"
    }
}
