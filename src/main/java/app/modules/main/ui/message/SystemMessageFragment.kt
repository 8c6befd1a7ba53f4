/*
 * Page 1 of MessageActivity, for placards. Both the rows and the unread count come from the
 * server's MsgPageBean, so the badge follows the server's count rather than counting the rows
 * loaded.
 */
package app.modules.main.ui.message

import app.network.ApiServiceHolder
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.newpay.entity.MsgPageBean
import com.galbevo.newpay.entity.SysMsgBean
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 系统公告: message/query/placard/activity.
 */
class SystemMessageFragment : MessageListFragment<SysMsgBean, MsgPageBean<SysMsgBean>>(1) {

    override fun request(body: RequestBody): Observable<ResponseInfo<MsgPageBean<SysMsgBean>>> =
        ApiServiceHolder.getService().getPlacardActivities(body)

    override fun rows(data: MsgPageBean<SysMsgBean>) = Pair(data.data, data.unreadCount)

    /**
     * isRead true maps to "1" and false to "0", which shows the unread dot.
     */
    override fun row(item: SysMsgBean) = arrayOf(item.title, item.content, item.createTime, if (item.isRead) "1" else "0")

    companion object {
        @JvmStatic
        fun newInstance() = SystemMessageFragment()
    }
}
