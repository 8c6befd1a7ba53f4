package app.pay

import app.base.core.BaseApplication
import com.tencent.smtt.sdk.QbSdk

/**
 * Starts the X5 browser core once consent is given.
 */
object X5Helper {
    var initialized = false

    fun init() {
        if (!initialized) {
            QbSdk.initX5Environment(BaseApplication.getInstance(), null)
            initialized = true
        }
    }
}
