/*
 * A centered dialog that outside taps do not close. Each show() stores a new callback and text
 * before opening, replacing the previous onSure.
 */
package app.core.newpay.renew.popup

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.galbevo.newpay.R
import razerdp.basepopup.BasePopupWindow

/**
 * 进入新系统: shows the merchant's upgrade description; the sure button closes it and runs onSure.
 */
class EnterNewSystemDialog(activity: Activity) : BasePopupWindow(activity) {
    private val contentView: TextView
    /**
     * Defaults to a no-op, so tapping sure before any show() only dismisses.
     */
    private var onSure: () -> Unit = {}

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
        contentView = findViewById(R.id.tvContent)
        findViewById<View>(R.id.tvSure).setOnClickListener {
            // The dialog is dismissed before onSure runs, so the callback starts with the dialog
            // already closing.
            dismiss()
            onSure()
        }
    }

    fun onCreateContentView(): View = createPopupById(R.layout.popup_enter_new_system)

    fun show(desc: String?, onSure: () -> Unit) {
        this.onSure = onSure
        // A null description shows empty text rather than the layout's text.
        contentView.text = desc ?: ""
        showPopupWindow()
    }
}
