package app.resource

import app.base.core.LoadingView
import io.reactivex.Observable
import io.reactivex.Observer

/** RxUtils.subscribe(this, view, observer) as a call on the request. */
fun <T> Observable<T>.subscribe(view: LoadingView, observer: Observer<in T>) {
    RxUtils.subscribe(this, view, observer)
}
