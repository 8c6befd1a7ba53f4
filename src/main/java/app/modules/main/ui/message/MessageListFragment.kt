/*
 * Base class for the message tabs. Subclasses supply the request, how to pull rows and an unread
 * count from the answer, and how to turn one item into four strings. The base owns the list, the
 * adapter and the load. refresh() runs on each view creation and whenever it is called through
 * MessageView. It always fetches page 1 with up to 50 items, then replaces the rows and reports
 * the unread count under this tab's page number.
 */
package app.modules.main.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.BaseFragment
import app.base.util.TimeUtil
import app.net.BaseObserver
import app.net.RequestFactory
import app.resource.RxUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbusiness.entity.ResponseInfo

import com.galbevo.newpay.ui.message.MessageActivity
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * One tab of MessageActivity: loads its messages, lists title, content, time and an unread dot,
 * and reports the unread count to the activity's badge for its page.
 */
abstract class MessageListFragment<T : Any, D : Any>(private val page: Int) : BaseFragment(), MessageView {

    /**
     * The adapter is created with the fragment, not the view, so it outlives view recreation and
     * is reattached in onViewCreated.
     */
    val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(com.galbevo.newpay.R.layout.item_message) {
        override fun convert(holder: BaseViewHolder, item: T) {
            val row = row(item)
            holder.setText(com.galbevo.newpay.R.id.tvMsgTitle, row[0])
            holder.setText(com.galbevo.newpay.R.id.tvMsgContent, row[1])
            // The time is expected as yyyyMMddHHmmss and is shown to the minute.
            holder.setText(com.galbevo.newpay.R.id.tvMsgTime, TimeUtil.formatDate(row[2], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"))
            // The dot shows only for exactly "0", so a null flag hides it.
            holder.setVisible(com.galbevo.newpay.R.id.vMsgUnread, row[3] == "0")
        }
    }

    /** The request for the list. */
    abstract fun request(body: RequestBody): Observable<ResponseInfo<D>>

    /** The rows and the unread count of an answer. */
    abstract fun rows(data: D): Pair<List<T>, Int>

    /** title, content, createTime and "1" when read. */
    abstract fun row(item: T): Array<String?>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.galbevo.newpay.R.layout.fragment_message_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(com.galbevo.newpay.R.id.rvMessage)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        refresh()
    }

    override fun refresh() {
        // Later pages are never requested, so at most 50 messages appear.
        val body = RequestFactory.buildRequestBody(hashMapOf<String, Any>("pageIndex" to 1, "pageSize" to 50))
        RxUtils.subscribe(request(body), this, object : BaseObserver<ResponseInfo<D>>(this) {
            override fun onNext(t: ResponseInfo<D>) {
                val data = t.data
                // A failed answer or a null payload leaves the current rows and badge as they
                // were.
                if (t.isSuccessResult() && data != null) {
                    val (items, unread) = rows(data)
                    // Rows are replaced, not appended. The badge update is skipped when the host
                    // is not MessageActivity.
                    adapter.setNewInstance(items.toMutableList())
                    (activity as? MessageActivity)?.updateUnreadCount(page, unread)
                }
            }
        })
    }
}
