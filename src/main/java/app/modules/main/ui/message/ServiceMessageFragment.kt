/*
 * Page 0 of MessageActivity, for service notifications. Both the rows and the unread count come
 * from the server's MsgPageBean, so the badge follows the server's count rather than counting the
 * rows loaded.
 */
package app.modules.main.ui.message

import app.network.ApiServiceHolder
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.newpay.entity.MsgPageBean
import com.galbevo.newpay.entity.UserMsgBean
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 服务通知: message/query/service/notify.
 */
class ServiceMessageFragment : MessageListFragment<UserMsgBean, MsgPageBean<UserMsgBean>>(0) {

    override fun request(body: RequestBody): Observable<ResponseInfo<MsgPageBean<UserMsgBean>>> =
        ApiServiceHolder.getService().getServiceNotifications(body)

    override fun rows(data: MsgPageBean<UserMsgBean>) = Pair(data.data, data.unreadCount)

    /**
     * isRead true maps to "1" and false to "0", which shows the unread dot.
     */
    override fun row(item: UserMsgBean) = arrayOf(item.title, item.content, item.createTime, if (item.isRead) "1" else "0")

    companion object {
        @JvmStatic
        fun newInstance() = ServiceMessageFragment()
    }
}
