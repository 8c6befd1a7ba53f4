/*
 * View contract providing an Rx lifecycle binding, a Context and hideLoading.
 */
package app.base.core;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LoadingView {
    <T> LifecycleTransformer<T> provideLifecycle();

    Context getContext();

    void hideLoading();
}
