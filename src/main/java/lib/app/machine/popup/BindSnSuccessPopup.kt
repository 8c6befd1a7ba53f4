/*
 * Shows a centered bind-success dialog that neither an outside touch nor the back key closes, so
 * only its button dismisses it. init inflates the layout and finds the title, content and button
 * views once. show fills them, hides the content line when it is empty, and sets a click handler
 * that closes the popup and then runs onConfirm. Each show replaces the previous handler.
 */
package lib.app.machine.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.galbevo.machine.R
import razerdp.basepopup.BasePopupWindow

/**
 * Tells that a machine was bound. The button dismisses the popup and runs onConfirm.
 */
class BindSnSuccessPopup(context: Context) : BasePopupWindow(context) {

    private val titleView: TextView
    private val contentView: TextView
    private val buttonView: TextView

    init {
        setContentView(createPopupById(R.layout.machine_popup_bind_sn_success))
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
        setBackPressEnable(false)
        titleView = findViewById(R.id.tvBindSuccessTitle)
        contentView = findViewById(R.id.tvBindSuccessContent)
        buttonView = findViewById(R.id.tvBindSuccessButton)
    }

    /**
     * An empty content hides the message line.
     */
    fun show(content: String, buttonText: String = "确定", title: String = "绑定成功", onConfirm: () -> Unit) {
        titleView.text = title
        contentView.text = content
        contentView.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        buttonView.text = buttonText
        buttonView.setOnClickListener {
            // Dismissing first means onConfirm runs with the popup already closed, even if it
            // starts another screen.
            dismiss()
            onConfirm()
        }
        showPopupWindow()
    }
}
