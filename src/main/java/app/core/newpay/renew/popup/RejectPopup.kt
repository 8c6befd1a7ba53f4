package app.core.newpay.renew.popup

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.newpay.R
import razerdp.basepopup.BasePopupWindow

/**
 * 绑定机具提示, shown while the merchant has no bound machine: the sure button opens the bind route.
 */
class RejectPopup(activity: Activity) : BasePopupWindow(activity) {

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        findViewById<View>(R.id.tvSure).setOnClickListener {
            ARouter.getInstance().build("/machine/bindSn").navigation()
            dismiss()
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    fun onCreateContentView(): View = createPopupById(R.layout.popup_reject)

    fun show() {
        showPopupWindow()
    }
}
