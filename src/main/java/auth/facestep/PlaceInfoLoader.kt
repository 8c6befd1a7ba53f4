/*
 * Reads the JSON saved under the "place" preference key, parses it with Gson and emits it once; a
 * null parse result emits nothing, and onComplete is never called.
 */
package auth.facestep

import app.base.util.SpUtils
import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object PlaceInfoLoader : ObservableOnSubscribe<PlaceInfoBean> {
    override  fun subscribe(it: ObservableEmitter<PlaceInfoBean>) {
        val placeInfoJson = SpUtils.getString("place")
        val placeInfo = Gson().fromJson(placeInfoJson, PlaceInfoBean::class.java)
        if (placeInfo is PlaceInfoBean) {
            it.onNext(placeInfo)
        }
    }
}
