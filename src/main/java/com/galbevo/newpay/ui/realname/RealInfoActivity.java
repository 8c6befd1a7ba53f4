/*
 * Shows a real-name authentication page for WeChat or Alipay, chosen by the "isWeChat" intent
 * extra. loadContent sets the title, guide image and a notice ending in a tappable guide link. It
 * then observes the cached merchant and, on each non-null value, fills in the merchant number,
 * name, sub-merchant id, auth state and a scan code for the chosen platform. The guide documents
 * arrive from the session config into wechatDoc and alipayDoc, and the link handlers read them
 * only when tapped. A long press on llPid saves that block as an image.
 */
package com.galbevo.newpay.ui.realname;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.newpay.R;

import app.base.core.BaseActivity;
import app.base.util.CallUtil;
import app.base.util.FileUtil;
import app.base.util.ImageLoader;
import app.base.util.ImageSaveUtil;
import app.base.util.QrCodeUtils;
import com.galbevo.commonbusiness.cache.AppCache;
import app.resource.AppConfigCache;
import app.resource.RxHelper;

import java.util.HashMap;

/**
 * 描述： 认证页面
 */
public final class RealInfoActivity extends BaseActivity {

    /**
     * Set once from the intent in loadContent; the merchant observer reads it to pick the platform
     * branch.
     */
    public boolean wechatMode;
    public StaticCommonBean wechatDoc;
    public StaticCommonBean alipayDoc;
    public HashMap<Integer, View> viewCache;

    public final StaticCommonBean getWechatDoc() {
        return this.wechatDoc;
    }

    public final void setWechatDoc(StaticCommonBean bean) {
        this.wechatDoc = bean;
    }

    public final StaticCommonBean getAlipayDoc() {
        return this.alipayDoc;
    }

    public final void setAlipayDoc(StaticCommonBean bean) {
        this.alipayDoc = bean;
    }

    public final void loadContent() {
        // A missing extra yields false, which selects the Alipay branch.
        this.wechatMode = this.getIntent().getBooleanExtra("isWeChat", false);
        // The callback stores both guide documents; the links read them through the getters at tap
        // time, and pass null path and title if a document is still unset.
        RxHelper.runWithSession(new RxHelper.SessionCallback() {
            @Override
            public final void onSessionReady(AppConfigCache config) {
                ignoreBean(config.getSettleIntroDesc());
                setWechatDoc(config.getWxAuthGuide());
                setAlipayDoc(config.getZfbAuthGuide());

            }
        });
        SpannableStringBuilder spannableString;
        if (this.wechatMode) {
            this.setTitleBar(true, "微信实名认证");
            ((ImageView) this.findViewCached(R.id.imgRealInfo)).setImageResource(R.drawable.realname_wx_guide);
            spannableString = new SpannableStringBuilder();
            spannableString.append("接微信侧通知，自2019年09月10日起开始实施微信实名认证计划。该政策适用于所有商户，对未完成客户身份识别的商户，无法进行微信交易。认证操作请看操作指引说明>>");
            ClickableSpan wechatGuideLink = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ARouter.getInstance().build("/business/commonWeb").withString("path", getWechatDoc() != null ? getWechatDoc().getResValue() : null).withString("title", getWechatDoc() != null ? getWechatDoc().getResName() : null).navigation();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Calls super first so the default link styling applies, then overrides only
                    // the text color.
                    ds.setColor(ContextCompat.getColor(RealInfoActivity.this, R.color.color_link));
                }
            };
            // length - 8 covers the trailing "操作指引说明>>": six characters plus two '>' make eight,
            // ending at the end of the string.
            spannableString.setSpan(wechatGuideLink, spannableString.length() - 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tvRealInfoContent = (TextView) findViewCached(R.id.tvRealInfoContent);
            tvRealInfoContent.setText(spannableString);
            tvRealInfoContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.setTitleBar(true, "支付宝实名认证");
            ((ImageView) findViewCached(R.id.imgRealInfo)).setImageResource(R.drawable.realname_zfb_guide);
            spannableString = new SpannableStringBuilder();
            spannableString.append("     接支付宝“关于间连新进件商家身份认证标准升级\n的通知”，从2022年09月15日起，新入网商家需按照\n新标准完成支付宝商家认证后方可进行支付宝收款。\n认证操作请看操作指引说明>>");
            ClickableSpan alipayGuideLink = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ARouter.getInstance().build("/business/commonWeb").withString("path", getAlipayDoc() != null ? getAlipayDoc().getResValue() : null).withString("title", getAlipayDoc() != null ? getAlipayDoc().getResName() : null).navigation();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(RealInfoActivity.this, R.color.color_link));
                }
            };
            // The same trailing eight characters, "操作指引说明>>", form the link here.
            spannableString.setSpan(alipayGuideLink, spannableString.length() - 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tvRealInfoContent = (TextView) findViewCached(R.id.tvRealInfoContent);
            tvRealInfoContent.setText(spannableString);
            tvRealInfoContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The observer is bound to this activity's lifecycle and runs for the current value and
        // each later change; null values are skipped.
        AppCache.MerchantCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                if (merchantInfo != null) {
                    TextView tvRealInfoMerchantNo = (TextView) findViewCached(R.id.tvRealInfoMerchantNo);
                    tvRealInfoMerchantNo.setText("商户号：" + merchantInfo.getMerchantId());
                    TextView tvRealInfoMerchantName = (TextView) findViewCached(R.id.tvRealInfoMerchantName);
                    // The name passes through CallUtil.safeString before concatenation, while the
                    // merchant id above is concatenated as is.
                    tvRealInfoMerchantName.setText("商户名：" + CallUtil.safeString(merchantInfo.getMerchantName()));
                    TextView tvRealState;
                    if (wechatMode) {
                        TextView tvRealInfoSon = (TextView) findViewCached(R.id.tvRealInfoSon);
                        tvRealInfoSon.setText("微信子商户：" + merchantInfo.getWxSubMerId());
                        // When already authenticated, the scan block llPid is hidden and
                        // tvRealAuth is shown. Otherwise the code stays visible and tvRealState
                        // gets a fixed highlight color.
                        if (merchantInfo.isWxAuth()) {
                            LinearLayout llPid = (HcLinearLayout) findViewCached(R.id.llPid);
                            llPid.setVisibility(View.GONE);
                            TextView tvRealAuth = (TextView) findViewCached(R.id.tvRealAuth);
                            tvRealAuth.setVisibility(View.VISIBLE);
                        } else {
                            tvRealState = (TextView) findViewCached(R.id.tvRealState);
                            tvRealState.setTextColor(Color.parseColor("#FFFE3333"));
                        }

                        TextView tvRealInfoScan = (TextView) findViewCached(R.id.tvRealInfoScan);
                        tvRealInfoScan.setText("请使用微信「扫一扫」完成认证");
                        // For channel ids 500 or 700, the PID URL is loaded as an image by
                        // ImageLoader. For any other id, the URL is encoded into a QR bitmap
                        // locally. A null or empty URL leaves imgReal unchanged.
                        if ("500".equals(String.valueOf(merchantInfo.getChannelType().getId())) || "700".equals(String.valueOf(merchantInfo.getChannelType().getId()))) {
                            ImageLoader.load(merchantInfo.getWxPidUrl(), (ImageView) findViewCached(R.id.imgReal));
                        } else {
                            String wxPidUrl = merchantInfo.getWxPidUrl();
                            boolean isEmpty = wxPidUrl == null || wxPidUrl.length() == 0;
                            if (!isEmpty) {
                                Bitmap qrBitmap = QrCodeUtils.createQrCode(merchantInfo.getWxPidUrl());
                                ((ImageView) findViewCached(R.id.imgReal)).setImageBitmap(qrBitmap);
                            }
                        }
                    } else {
                        TextView tvRealInfoSon = (TextView) findViewCached(R.id.tvRealInfoSon);
                        tvRealInfoSon.setText("支付宝子商户：" + merchantInfo.getAliSubMerId());
                        if (merchantInfo.isZfbAuth()) {
                            LinearLayout llPid = (HcLinearLayout) findViewCached(R.id.llPid);
                            llPid.setVisibility(View.GONE);
                            TextView tvRealAuth = (TextView) findViewCached(R.id.tvRealAuth);
                            tvRealAuth.setVisibility(View.VISIBLE);
                        } else {
                            tvRealState = (TextView) findViewCached(R.id.tvRealState);
                            tvRealState.setTextColor(Color.parseColor("#FFFE3333"));
                        }

                        TextView tvRealInfoScan = (TextView) findViewCached(R.id.tvRealInfoScan);
                        tvRealInfoScan.setText("请使用支付宝「扫一扫」完成认证");
                        // This uses the same channel rule as the WeChat branch with the test
                        // inverted: ids other than 500 and 700 get a locally generated QR code
                        // when the URL is non-empty, and 500 or 700 load the URL as an image.
                        if (!"500".equals(String.valueOf(merchantInfo.getChannelType().getId())) && !"700".equals(String.valueOf(merchantInfo.getChannelType().getId()))) {
                            String zfbPidUrl = merchantInfo.getZfbPidUrl();
                            boolean zfbEmpty = zfbPidUrl == null || zfbPidUrl.length() == 0;
                            if (!zfbEmpty) {
                                Bitmap zfbQrBitmap = QrCodeUtils.createQrCode(merchantInfo.getZfbPidUrl());
                                ((ImageView) findViewCached(R.id.imgReal)).setImageBitmap(zfbQrBitmap);
                            }
                        } else {
                            ImageLoader.load(merchantInfo.getZfbPidUrl(), (ImageView) findViewCached(R.id.imgReal));
                        }
                    }
                }
            }
        });
        ((HcLinearLayout) findViewCached(R.id.llPid)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                saveQrCode();
                // Returning true consumes the long press, so no further long-click handling runs.
                return true;
            }
        });
    }

    /**
     * Saves only once imgReal has a drawable, so nothing is written before a code or image has
     * been shown. The bitmap is rendered from the whole llPid container, not just the image.
     */
    public final void saveQrCode() {
        ImageView imgReal = (ImageView) this.findViewCached(R.id.imgReal);
        if (imgReal.getDrawable() != null) {
            Bitmap bitmap = FileUtil.createBitmapByView((HcLinearLayout) this.findViewCached(R.id.llPid));

            ImageSaveUtil.Companion.saveBitmap(bitmap, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_info);
        setStatusBar(R.color.realname_white, true);
        // Runs after setContentView so every findViewCached lookup in loadContent resolves.
        loadContent();
    }

    // Receives a config entry that this page does not use.
    public final void ignoreBean(StaticCommonBean bean) {
    }

    /**
     * A null lookup result is stored but reads back as null, so a missing id is looked up again on
     * each call.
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
