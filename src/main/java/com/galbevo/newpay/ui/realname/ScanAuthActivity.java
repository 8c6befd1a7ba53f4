/*
 * Drives a two-step merchant onboarding screen. initData creates a main-thread handler, makes this
 * activity the click listener for both step rows and observes the shared merchant cache. Each
 * merchant update sends regStatus to applyStatus, which restyles the step-one button, and sends
 * the authorization flag to applyStepTwo, which enables or mutes step two. Tapping step one calls
 * startVerify, whose successful request refreshes the cache and so comes back through the same
 * observer. Tapping step two routes to the real-name screen and closes this one.
 */
package com.galbevo.newpay.ui.realname;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.base.core.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.network.ApiServiceHolder;
import app.resource.RxUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.cache.AppCache;

import com.galbevo.commonbase.widget.HcLineView2;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.newpay.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ScanAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Maps boxed view ids to the views found for them. It is created lazily by findViewCached and
     * is null until the first lookup.
     */
    public HashMap viewCache;

    /**
     * Holds the last regStatus accepted by applyStatus. It starts at 0, and while it is 100 it
     * blocks every update except a final result.
     */
    public int status;

    /**
     * Main-looper handler created in initData. onDestroy clears its pending callbacks and
     * messages.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan_auth);
        setStatusBar(R.color.realname_white, true);
        setTitleBar(true, "扫码进件");
        initData();
    }

    public final void initData() {
        handler = new Handler(getMainLooper());
        // setOnClickListener makes a row clickable, so it must run before the observer's first
        // update. LiveData delivers that update only once the activity starts, and a later
        // setClickable(false) from applyStatus or applyStepTwo then holds.
        findViewCached(R.id.llAuth).setOnClickListener(this);
        findViewCached(R.id.llVerify).setOnClickListener(this);
        AppCache.MerchantCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                // Each emission rewrites both steps from the whole merchant, so no other code has
                // to redraw them after a refresh.
                applyStatus(info.getRegStatus());
                applyStepTwo(info.isAuthDy());
            }
        });
        loadContent();
    }

    public final void loadContent() {
    }

    public final void startVerify() {
        // The request body is built from an empty map, so this screen adds no parameters to the
        // call.
        HashMap<String, Object> map = new HashMap<>();
        showLoading();
        // On success the merchant is reloaded, and its regStatus (100, processing) redraws llAuth.
        RxUtils.subscribe(ApiServiceHolder.getService().applyScanAuth(RequestFactory.buildRequestBody(map)), this, new BaseObserver<ResponseInfo>(this) {
            @Override
            public void onNext(ResponseInfo t) {
                if (t.isSuccessResult()) {
                    AppCache.MerchantCache.getInstance().refresh();
                } else {
                    // On a failed result the server message is toasted and the cache is not
                    // refreshed, so llAuth keeps its current state.
                    showToast(t.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, which falls through both branches, so the click does
        // nothing.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if (viewId != null && viewId.intValue() == R.id.llAuth) {
            startVerify();
        } else if (viewId != null && viewId.intValue() == R.id.llVerify) {
            // Navigates by route path to the real-name screen, then finishes this activity so that
            // pressing back does not return here.
            ARouter.getInstance().build("/app/realname").navigation();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message on the handler, so nothing
            // posted to it runs after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }

    /**
     * Unless enabled, step two is drawn in the muted colors, and llVerify is set to 30% alpha and
     * made unclickable. When true, it gets the active colors, full alpha and becomes clickable.
     * Each call rewrites all of these views, so repeated calls are harmless.
     */
    public final void applyStepTwo(boolean enabled) {
        if (!enabled) {
            HcLineView2 vLine = (HcLineView2) findViewCached(R.id.vLine);
            vLine.setLineColor(ContextCompat.getColor(this, R.color.realname_step_muted));
            // Each custom view gets applyColors only after all of its new colors are set, in both
            // branches.
            vLine.applyColors();
            HcTextView tvStep2 = (HcTextView) findViewCached(R.id.tvStep2);
            tvStep2.setSolidColor(ContextCompat.getColor(this, R.color.realname_step_badge_muted));
            TextView tvStep2Title = (TextView) findViewCached(R.id.tvStep2Title);
            tvStep2Title.setTextColor(ContextCompat.getColor(this, R.color.realname_step_muted));
            tvStep2.applyColors();
            LinearLayout llVerify = (HcLinearLayout) findViewCached(R.id.llVerify);
            llVerify.setAlpha(0.3f);
            llVerify.setClickable(false);
            return;
        }
        HcLineView2 vLine = (HcLineView2) findViewCached(R.id.vLine);
        // When enabled, the line and the badge share color_link, while the title switches from the
        // muted color to realname_step_title.
        vLine.setLineColor(ContextCompat.getColor(this, R.color.color_link));
        vLine.applyColors();
        HcTextView tvStep2 = (HcTextView) findViewCached(R.id.tvStep2);
        tvStep2.setSolidColor(ContextCompat.getColor(this, R.color.color_link));
        TextView tvStep2Title = (TextView) findViewCached(R.id.tvStep2Title);
        tvStep2Title.setTextColor(ContextCompat.getColor(this, R.color.realname_step_title));
        tvStep2.applyColors();
        LinearLayout llVerify = (HcLinearLayout) findViewCached(R.id.llVerify);
        llVerify.setAlpha(1.0f);
        llVerify.setClickable(true);
    }

    public final void applyStatus(int regStatus) {
        // While processing (100), only a final result (200 or 300) may replace the status
        if (100 != this.status || regStatus == 200 || regStatus == 300) {
            this.status = regStatus;
            // 100 means processing. The button keeps the gradient, clears its solid color, shows
            // the progress bar in place of the icon and becomes unclickable, so startVerify cannot
            // be sent again from here.
            if (regStatus == 100) {
                TextView tvAuth = (TextView) findViewCached(R.id.tvAuth);
                tvAuth.setText("正在处理中");
                HcLinearLayout llAuth = (HcLinearLayout) findViewCached(R.id.llAuth);
                llAuth.setClickable(false);
                tvAuth.setTextColor(ContextCompat.getColor(this, R.color.realname_white));
                llAuth.setStartColor(ContextCompat.getColor(this, R.color.realname_gradient_start));
                llAuth.setEndColor(ContextCompat.getColor(this, R.color.realname_gradient_end));
                llAuth.setSolidColor(0);
                llAuth.setRadius(getResources().getDimension(R.dimen.realname_auth_radius));
                ProgressBar progress = (ProgressBar) findViewCached(R.id.progress);
                progress.setVisibility(View.VISIBLE);
                ImageView ivIcon = (ImageView) findViewCached(R.id.ivIcon);
                ivIcon.setVisibility(View.GONE);
                llAuth.applyColors();
            } else if (regStatus != 200) {
                if (regStatus == 300) {
                    TextView tvAuth = (TextView) findViewCached(R.id.tvAuth);
                    tvAuth.setText("进件失败，请联系客服");
                    HcLinearLayout llAuth = (HcLinearLayout) findViewCached(R.id.llAuth);
                    llAuth.setClickable(false);
                    tvAuth.setTextColor(ContextCompat.getColor(this, R.color.realname_fail_text));
                    // Start and end colors of -1 are paired with a solid state background. The
                    // gradient branches do the reverse and set the solid color to 0.
                    llAuth.setStartColor(-1);
                    llAuth.setEndColor(-1);
                    llAuth.setSolidColor(ContextCompat.getColor(this, R.color.realname_state_bg));
                    llAuth.setRadius(getResources().getDimension(R.dimen.realname_auth_radius));
                    ProgressBar progress = (ProgressBar) findViewCached(R.id.progress);
                    progress.setVisibility(View.GONE);
                    ImageView ivIcon = (ImageView) findViewCached(R.id.ivIcon);
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageResource(R.drawable.realname_icon_fail);
                    llAuth.applyColors();
                } else if (regStatus == 400) {
                    TextView tvAuth = (TextView) findViewCached(R.id.tvAuth);
                    tvAuth.setText("去进件");
                    HcLinearLayout llAuth = (HcLinearLayout) findViewCached(R.id.llAuth);
                    llAuth.setClickable(true);
                    tvAuth.setTextColor(ContextCompat.getColor(this, R.color.realname_white));
                    llAuth.setStartColor(ContextCompat.getColor(this, R.color.realname_gradient_start));
                    llAuth.setEndColor(ContextCompat.getColor(this, R.color.realname_gradient_end));
                    llAuth.setSolidColor(0);
                    llAuth.setRadius(getResources().getDimension(R.dimen.realname_auth_radius));
                    ProgressBar progress = (ProgressBar) findViewCached(R.id.progress);
                    progress.setVisibility(View.GONE);
                    ImageView ivIcon = (ImageView) findViewCached(R.id.ivIcon);
                    ivIcon.setVisibility(View.GONE);
                    llAuth.applyColors();
                }
            } else {
                // 200 is success. Like 300, it uses the state background and shows the icon, but
                // with the success text color and drawable.
                TextView tvAuth = (TextView) findViewCached(R.id.tvAuth);
                tvAuth.setText("进件成功");
                HcLinearLayout llAuth = (HcLinearLayout) findViewCached(R.id.llAuth);
                llAuth.setClickable(false);
                tvAuth.setTextColor(ContextCompat.getColor(this, R.color.realname_success_text));
                llAuth.setStartColor(-1);
                llAuth.setEndColor(-1);
                llAuth.setSolidColor(ContextCompat.getColor(this, R.color.realname_state_bg));
                llAuth.setRadius(getResources().getDimension(R.dimen.realname_auth_radius));
                ProgressBar progress = (ProgressBar) findViewCached(R.id.progress);
                progress.setVisibility(View.GONE);
                ImageView ivIcon = (ImageView) findViewCached(R.id.ivIcon);
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.realname_icon_success);
                llAuth.applyColors();
            }
        }
    }

    // Looks up a view by id once and caches it
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) return view;
        View found = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), found);
        return found;
    }
}
