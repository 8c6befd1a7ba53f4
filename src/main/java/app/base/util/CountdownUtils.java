package app.base.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Ticks 1, 2, 3, ... every period on the main thread until the listener disposes it.
 */
public class CountdownUtils {

    public interface Listener {
        void onTick(Long l);

        void onSubscribe(Disposable disposable);
    }

    public static void start(long periodMs, Listener listener) {
        Observable.interval(periodMs, periodMs, TimeUnit.MILLISECONDS)
                .map(l -> l + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long l) {
                        listener.onTick(l);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
