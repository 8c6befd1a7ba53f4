/*
 * Lifecycle callbacks feed lifecycleSubject: CREATE, START and RESUME are pushed after the super
 * call, and PAUSE, STOP and DESTROY before it. provideLifecycle wraps that subject so Rx chains
 * stop at the matching closing event. The loading dialog is built on first use, reused after that,
 * and dismissed in onDestroy. Result listeners are stored by request code and called from
 * onActivityResult after the framework's own handling.
 */
package app.base.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galbevo.commonbase.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.HashMap;
import java.util.Map;

import app.base.util.ToastUtils;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of every screen: status and title bar, loading dialog, toasts, the Rx lifecycle binding
 * and per-request-code activity results.
 */
public class BaseActivity extends AppCompatActivity implements LoadingView {
    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a chain bound late still
     * learns the current lifecycle state and can pick its closing event.
     */
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Holds one listener per request code. A second put with the same code replaces the first.
     * Entries are never removed, so a listener still receives later results for its code.
     */
    public final Map<Integer, ActivityResultListener> resultListeners = new HashMap<>();
    /**
     * Null until the first showLoading, then kept and reused for every later call.
     */
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each start-side event is pushed after super, so the framework has finished that step
        // when bound chains see it.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Each teardown event is pushed before super, so bound chains end before the framework
        // pauses, stops or destroys the screen.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here first.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public <T> LifecycleTransformer<T> provideLifecycle() {
        // bindActivity maps each event to its counterpart. For example, a chain subscribed after
        // RESUME ends at PAUSE, and one subscribed after CREATE ends at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Transparent status bar drawn over by the content; darkIcons picks dark status bar icons.
     */
    public void initStatusBar(boolean darkIcons) {
        Window window = getWindow();
        // This call replaces every system UI flag with only these two, which lets content draw
        // under the status bar. It also clears any light-icon bit, so setStatusBarDark runs
        // afterwards to set that bit again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        setStatusBarDark(darkIcons);
    }

    public void setStatusBar(int colorRes, boolean darkIcons) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        setStatusBarDark(darkIcons);
    }

    public void setStatusBarDark(boolean darkIcons) {
        // The light status bar flag exists from API 23 onward; on older versions the icon colour
        // is left as it is. The current flags are read and only that one bit is set or cleared, so
        // the layout flags from initStatusBar stay in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Fills the common title bar (layout common_title_bar) when the screen includes it.
     */
    public void setTitleBar(boolean showBack, String title) {
        TextView titleView = findViewById(R.id.tv_title);
        // Both views are looked up by id and may be absent on screens without the common title
        // bar, so each is null-checked.
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.ll_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        setBackVisible(showBack);
    }

    public void setBackVisible(boolean visible) {
        View back = findViewById(R.id.ll_back);
        if (back != null) {
            // INVISIBLE rather than GONE, so the back area keeps its space in the layout.
            back.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        // Nothing is shown over a screen that is already finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.common_loading);
            // The dialog can't be cancelled by the back key, so only hideLoading (or onDestroy)
            // closes it.
            loadingDialog.setCancelable(false);
        }
        // Because the dialog is reused, its text is reset on each call; a null msg falls back to
        // the built-in default text.
        TextView message = loadingDialog.findViewById(R.id.tv_loading);
        message.setText(msg == null ? "加载中..." : msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so the method
        // returns without doing anything.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void finishRefresh(RefreshMode mode, boolean success, SmartRefreshLayout refreshLayout) {
        // LoadMore ends the footer's load; every other mode, null included, ends the pull-down
        // refresh.
        if (mode == RefreshMode.LoadMore) {
            refreshLayout.finishLoadMore(success);
        } else {
            refreshLayout.finishRefresh(success);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        // The listener is registered before the launch, so it is already in the map when the
        // result arrives.
        addActivityResultListener(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    public void addActivityResultListener(int requestCode, ActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the framework's own result handling still happens; then the listener
        // stored for this code is called, if one exists.
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
