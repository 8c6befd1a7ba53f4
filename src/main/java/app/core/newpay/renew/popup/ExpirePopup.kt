/*
 * A centered prompt with two buttons. Sure navigates through ARouter to the renewal route and then
 * closes, while cancel only closes. Outside taps keep the BasePopupWindow default.
 */
package app.core.newpay.renew.popup

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.newpay.R
import razerdp.basepopup.BasePopupWindow

/**
 * 证件过期提醒: the sure button opens the certificate renewal route.
 */
class ExpirePopup(activity: Activity) : BasePopupWindow(activity) {

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        findViewById<View>(R.id.tvSure).setOnClickListener {
            // Navigation starts before dismiss, the reverse of the order EnterNewSystemDialog
            // uses.
            ARouter.getInstance().build("/auth/renew/card").navigation()
            dismiss()
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    fun onCreateContentView(): View = createPopupById(R.layout.popup_expire)

    fun show() {
        showPopupWindow()
    }
}
