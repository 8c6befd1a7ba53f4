package lib.app.machine.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import com.galbevo.machine.R
import razerdp.basepopup.BasePopupWindow

/**
 * Entry of a machine SN by hand: an input line and a confirm button that closes the popup.
 */
class SnInputPopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(createPopupById(R.layout.machine_popup_sn_input))
        setPopupGravity(Gravity.CENTER)
        findViewById<View>(R.id.tvSnInputConfirm).setOnClickListener { dismiss() }
    }
}
