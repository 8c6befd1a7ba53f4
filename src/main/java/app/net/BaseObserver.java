/*
 * A base RxJava observer for network calls that turns failures into toasts and hides a weakly held
 * loading view when a request stops. onSubscribe cuts the stream off early when offline. onError
 * maps HTTP codes and JSON parse errors to messages. onComplete hides loading only while enabled
 * is true. Concrete subclasses must supply onNext.
 */
package app.net;

import android.util.Log;

import app.base.core.BaseApplication;
import app.base.core.LoadingView;
import app.base.util.NetworkUtil;
import app.base.util.ToastUtils;

import com.google.gson.JsonParseException;

import java.lang.ref.WeakReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * 网络请求基类
 */

public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * Weak, so a closed screen can be collected while a request is still running. It stays null
     * with the no-argument constructor, which is why every use checks for null first.
     */
    public WeakReference<LoadingView> viewRef;
    /**
     * Only onComplete reads this flag; onError and the offline path in onSubscribe hide the
     * loading view regardless of it.
     */
    public boolean enabled = true;

    public BaseObserver(LoadingView view) {
        this.viewRef = new WeakReference<>(view);
    }

    public BaseObserver(LoadingView view, boolean enabled) {
        this.viewRef = new WeakReference<>(view);
        this.enabled = enabled;
    }

    public BaseObserver() {
        super();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // When there is no connection, d is disposed at once and only a debug error is shown.
        // Neither onError nor onComplete follows, so the loading view is dismissed here.
        if (!NetworkUtil.isConnected(BaseApplication.requireInstance())) {
            ToastUtils.showDebugError("当前网络不可用，请检查网络情况");
            d.dispose();
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hideLoading();
            }
        }
    }

    @Override
    public void onError(Throwable e) {

        if (e instanceof HttpException) {
            // A 504 gets a message only when offline. That is the case where OkHttp answers a
            // FORCE_CACHE request that has no cached entry with 504; an online 504 shows nothing.
            switch (((HttpException) e).code()) {
                case 404:
                    ToastUtils.show("请求路径有误");
                    break;
                case 504:
                    if (!NetworkUtil.isConnected(BaseApplication.requireInstance())) {
                        ToastUtils.show("当前网络不可用，请检查是否连接网络");
                    }
                    break;
                case 400:
                    ToastUtils.show("网络连接超时");
                    break;
                default:
                    ToastUtils.show("错误代码：" + ((HttpException) e).code());
                    break;
            }
        }

        if (e instanceof JsonParseException) {
            ToastUtils.showDebugError("调试错误：" + e.getMessage());
        }

        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().hideLoading();
        }
    }

    @Override
    public void onComplete() {
        if (!enabled) {
            return;
        }
        if (viewRef != null && viewRef.get() != null) {
            Log.d("=======", "onComplete");
            viewRef.get().hideLoading();
        }

    }
}
