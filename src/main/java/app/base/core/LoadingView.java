package app.base.core;

import android.content.Context;

/**
 * Lets request code reach the host's context and lifecycle and hide its loading state.
 */
public interface LoadingView {
    <T> i.v.a.a_2<T> provideLifecycle();

    Context getContext();

    void dismissLoading();
}
