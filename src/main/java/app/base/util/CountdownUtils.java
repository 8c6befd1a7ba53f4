/*
 * Observable.interval emits 0, 1, 2, … once per period, map shifts each value up by one, and
 * results arrive on the main thread. The interval never completes, so the listener must keep the
 * Disposable passed to onSubscribe and dispose it to stop the ticks. Errors and completion are
 * ignored.
 */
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
        void onTick(Long count);

        void onSubscribe(Disposable disposable);
    }

    public static void start(long periodMs, Listener listener) {
        // The first tick comes after one full period, not at once. The timer itself runs on
        // RxJava's computation scheduler.
        Observable.interval(periodMs, periodMs, TimeUnit.MILLISECONDS)
                .map(tick -> tick + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This Disposable is the only way to stop the ticks. If the listener drops
                        // it, they continue for as long as the process lives.
                        listener.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long count) {
                        listener.onTick(count);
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
