/*
 * Page 2 of MessageActivity, for hot events. The answer is a bare list, so the unread count is
 * worked out here rather than read from the server.
 */
package app.modules.main.ui.message

import app.network.ApiServiceHolder
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.newpay.entity.SysMsgBean
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 热门活动: message/query/hot/events, one unpaged list.
 */
class HotMessageFragment : MessageListFragment<SysMsgBean, ArrayList<SysMsgBean>>(2) {

    override fun request(body: RequestBody): Observable<ResponseInfo<ArrayList<SysMsgBean>>> =
        ApiServiceHolder.getService().getHotEvents(body)

    /**
     * The count is the number of items whose isRead is false. Example: three items with one read
     * give a badge of 2.
     */
    override fun rows(data: ArrayList<SysMsgBean>) = Pair(data, data.count { !it.isRead })

    /**
     * A read item maps to "1" and an unread one to "0", which shows the dot.
     */
    override fun row(item: SysMsgBean) = arrayOf(item.title, item.content, item.createTime, if (item.isRead) "1" else "0")

    companion object {
        @JvmStatic
        fun newInstance() = HotMessageFragment()
    }
}
