/*
 * Shows the merchant's real-name verification screen. After the layout is set, initViews wires
 * three sources into it. A session callback supplies an optional tip text. The shared merchant
 * cache is observed, so the name, the number, the per-channel verified labels and the channel rows
 * follow each merchant update. The two channel labels open RealInfoActivity with an isWeChat flag.
 * Every view lookup goes through findViewCached, which keeps findViewById results in viewCache.
 */
package com.galbevo.newpay.ui.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.base.core.BaseActivity;
import app.base.util.CallUtil;
import com.galbevo.commonbusiness.cache.AppCache;
import app.resource.AppConfigCache;
import app.resource.RxHelper;

import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.newpay.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class RealNameActivity extends BaseActivity {

    /**
     * Maps boxed view ids to the views found for them. It is created lazily on the first
     * findViewCached call, so it stays null until then.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, because every findViewCached call below
        // searches this layout.
        setContentView(R.layout.activity_real_name);
        setStatusBar(R.color.realname_white, true);
        setTitleBar(true, "扫码认证");
        MobclickAgent.onEvent(this, "HomeIconClick", "扫码认证");
        initViews();
    }

    public final void initViews() {
        RxHelper.runWithSession(new RxHelper.SessionCallback() {
            @Override
            public final void onSessionReady(AppConfigCache config) {
                // The tip image and text keep their layout state when the config has no tip bean,
                // or when its text is null or empty.
                StaticCommonBean bean = config.getRealNameTip();
                CharSequence resValue = bean != null ? bean.getResValue() : null;
                // Show the tip only when a non-empty text is configured
                if (resValue != null && resValue.length() != 0) {
                    ImageView tipImage = (ImageView) RealNameActivity.this.findViewCached(R.id.tvTealImg);
                    tipImage.setVisibility(View.VISIBLE);
                    TextView tipView = (TextView) RealNameActivity.this.findViewCached(R.id.tvRealTip);
                    StaticCommonBean tipBean = config.getRealNameTip();
                    tipView.setText("     " + (tipBean != null ? tipBean.getResValue() : null));
                }
            }
        });
        // The observer is bound to this activity's lifecycle. It receives the current merchant and
        // each later update while the screen is active, and it is dropped on destroy.
        AppCache.MerchantCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                if (info != null) {
                    TextView nameView = (TextView) RealNameActivity.this.findViewCached(R.id.tvMerchantName);
                    nameView.setText("商户名称：" + CallUtil.formatName(info.getMerchantName()));
                    TextView codeView = (TextView) RealNameActivity.this.findViewCached(R.id.tvMerchantCode);
                    codeView.setText("商户编号：" + info.getMerchantId());
                    // A label is only ever set to the verified text here. When a flag is false,
                    // the label keeps whatever the layout or an earlier update gave it.
                    if (info.isZfbAuth()) {
                        TextView aliPayView = (HcTextView) RealNameActivity.this.findViewCached(R.id.tvRealAliPay);
                        aliPayView.setText("已认证");
                    }
                    if (info.isWxAuth()) {
                        TextView weChatView = (HcTextView) RealNameActivity.this.findViewCached(R.id.tvRealWeChat);
                        weChatView.setText("已认证");
                    }
                    CharSequence wxSubMerId = info.getWxSubMerId();
                    // Each channel row is shown only when its sub-merchant id is non-empty. For
                    // example, a null or "" WeChat id hides llWxAuth, while "123" shows it.
                    HcRelativeLayout wxLayout = (HcRelativeLayout) RealNameActivity.this.findViewCached(R.id.llWxAuth);
                    if (wxSubMerId == null || wxSubMerId.length() == 0) {
                        wxLayout.setVisibility(View.GONE);
                    } else {
                        wxLayout.setVisibility(View.VISIBLE);
                    }
                    CharSequence aliSubMerId = info.getAliSubMerId();
                    HcRelativeLayout zfbLayout = (HcRelativeLayout) RealNameActivity.this.findViewCached(R.id.llZfbAuth);
                    if (aliSubMerId == null || aliSubMerId.length() == 0) {
                        zfbLayout.setVisibility(View.GONE);
                    } else {
                        zfbLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        ((HcTextView) findViewCached(R.id.tvRealWeChat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RealNameActivity.this.startActivity(new Intent(RealNameActivity.this, RealInfoActivity.class)
                        .putExtra("isWeChat", true));
            }
        });
        ((HcTextView) findViewCached(R.id.tvRealAliPay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RealNameActivity.this.startActivity(new Intent(RealNameActivity.this, RealInfoActivity.class)
                        .putExtra("isWeChat", false));
            }
        });
    }

    // Looks up a view by id once and caches it
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        // A cached hit returns at once. A null result from findViewById is stored too, but it
        // reads back as null, so a missing id is looked up again on every call.
        if (view != null) return view;
        View found = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), found);
        return found;
    }
}
