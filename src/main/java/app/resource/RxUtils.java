package app.resource;

import app.base.core.LoadingView;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers it on the main thread, bound to the owner's
 * lifecycle when one is given.
 */
public class RxUtils {

    public static <T> void subscribe(Observable<T> observable, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static <T> void subscribe(Observable<T> observable, LoadingView owner, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(owner.<T>provideLifecycle())
                .subscribe(observer);
    }
}
