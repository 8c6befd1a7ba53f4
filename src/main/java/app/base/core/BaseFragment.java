/*
 * Pushes view and destroy events into lifecycleSubject: CREATE_VIEW after onViewCreated, and
 * DESTROY_VIEW and DESTROY before their super calls. provideLifecycle binds Rx chains to those
 * events. Showing and hiding the loading dialog is passed to the host activity when it is a
 * BaseActivity, so the fragment and its screen share one dialog.
 */
package app.base.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import app.base.util.ToastUtils;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the tab and step pages: loading through the host BaseActivity, toasts, the Rx lifecycle
 * binding.
 */
public class BaseFragment extends Fragment implements LoadingView {
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        // Pushed before super, so chains bound to the view end while the view still exists.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public <T> LifecycleTransformer<T> provideLifecycle() {
        // bindFragment pairs CREATE_VIEW with DESTROY_VIEW, so a chain bound once the view exists
        // ends when the view is destroyed.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    public void showLoading() {
        // Does nothing when the fragment is detached (getActivity is null) or the host is not a
        // BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    public void finishRefresh(RefreshMode mode, Boolean success, SmartRefreshLayout refreshLayout) {
        if (mode == RefreshMode.LoadMore) {
            // success is unboxed for this call, so it must not be null.
            refreshLayout.finishLoadMore(success);
        } else {
            refreshLayout.finishRefresh(success);
        }
    }
}
