package lib.app.business.resource

import android.app.Activity
import android.content.Intent

/**
 * Takes the result of the will face screen (request 200): the will order ("orderNo") and whether
 * the check passed ("success"). The optional listener hears the outcome once; release drops it,
 * while the order and outcome stay for WillFaceTask.onResult.
 */
object ScanResultHelper {
    var orderNo: String? = null
        private set
    var success: Boolean = false
        private set
    private var listener: ((Boolean) -> Unit)? = null

    fun handleActivityResult(resultCode: Int, data: Intent, listener: ((Boolean) -> Unit)? = null) {
        this.listener = listener
        orderNo = data.getStringExtra("orderNo")
        success = resultCode == Activity.RESULT_OK && data.getBooleanExtra("success", false)
        this.listener?.invoke(success)
    }

    fun release() {
        listener = null
    }
}
