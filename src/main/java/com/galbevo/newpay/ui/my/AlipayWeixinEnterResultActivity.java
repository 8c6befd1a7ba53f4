/*
 * Shows a result page with a hint in tvTip for users who are not real-name authenticated. The hint
 * is a tappable link to the common web page. setupTip asks the session cache for a protocol entry
 * and stores it in commonBean. The link's click handler reads that field only when tapped, so it
 * uses whatever value is there at that moment. If the field is null, the handler passes an empty
 * path and title. findViewCached memoizes findViewById lookups by id.
 */
package com.galbevo.newpay.ui.my;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.newpay.R;

import app.base.core.BaseActivity;
import app.base.util.AppUtils;
import app.resource.RxHelper;

import java.util.HashMap;

/**
 * 描述：支付宝微信开通状态页面
 */
public final class AlipayWeixinEnterResultActivity extends BaseActivity {
    public StaticCommonBean commonBean;
    public HashMap<Integer, View> viewCache;

    public final void setupTip() {
        // The lambda only assigns commonBean; the click handler below reads the field later
        // instead of capturing a value now.
        RxHelper.runWithSession(cache -> commonBean = cache.getKssWxProtocol());
        if (!AppUtils.isRealNameAuth()) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append("使用微信扫码前需要完成实名认证！点击  微信实名认证手册 进入操作");
            // The span range 20..28 covers exactly the eight characters "微信实名认证手册": zero-based
            // index 20 is the 微 right after the two spaces, and the exclusive end 28 stops after
            // 册.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ARouter.getInstance().build("/business/commonWeb").withString("path", commonBean != null && commonBean.getResValue() != null ? commonBean.getResValue() : "").withString("title", commonBean != null && commonBean.getRemark() != null ? commonBean.getRemark() : "").navigation();
                }
            }, 20, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) findViewCached(R.id.tvTip)).setText(spannableString);
            TextView tvTip = (TextView) findViewCached(R.id.tvTip);
            // Without LinkMovementMethod the ClickableSpan would be drawn but never receive taps.
            tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_weixin_enter_result);
        initStatusBar(true);
        setStatusBar(R.color.realname_white, true);
        // Must run after setContentView so findViewCached can resolve tvTip.
        setupTip();
    }

    /**
     * A null lookup result is also stored, but get then returns null again, so a missing id is
     * searched again on every call.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
