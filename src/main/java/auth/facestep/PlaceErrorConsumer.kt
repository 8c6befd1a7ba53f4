/*
 * Handles any location-loading error by ignoring it and showing a fixed "no location information"
 * toast.
 */
package auth.facestep

import app.base.util.ToastUtils
import io.reactivex.functions.Consumer

object PlaceErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.show("没有位置信息")
    }
}
