/*
 * Loads the merchant's quota and fee-rate data and shows it on one screen: total and per-card
 * limits, debit, credit, cloud and scan rates, per-product limit rows and a settlement
 * description. onCreate inflates the layout and then calls setupData. setupData starts the quota
 * request, observes the cached merchant info to toggle a tag, and stores two settlement beans from
 * the session config into fields. When the request succeeds, bindQuotaRates fills the views,
 * taking the dual-mode flag from the merchant info snapshot and the settlement beans from whatever
 * those fields hold at that moment. Every view lookup goes through findCachedView, which keeps
 * findViewById results in a map.
 */
package com.galbevo.trade.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.commonbusiness.cache.AppCache;
import app.resource.AppConfigCache;
import app.resource.RxHelper;
import app.resource.RxUtils;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.core.common.util.Tools;
import app.base.core.BaseActivity;
import trade.network.TradeNetWork;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.QuotaRateInfo;
import com.galbevo.trade.entity.RateConfig;
import com.galbevo.trade.entity.ScanCollect;
import com.galbevo.trade.entity.TransCollect;
import com.umeng.analytics.MobclickAgent;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;

import io.reactivex.Observable;

import java.util.HashMap;

public final class QuotaRateActivity extends BaseActivity {
    /**
     * Only setupData reads the cache through this field; bindQuotaRates reaches the cache through
     * AppCache.Companion instead.
     */
    public AppCache mAppCache = AppCache.getInstance();
    /**
     * Written only in bindQuotaRates, and only when merchant info is present, so it stays false
     * until a non-null merchant is seen. When false, every discount rate view shows "—" instead of
     * a rate.
     */
    private boolean mIsDualMode;
    /**
     * Filled by the session callback in setupData; its name and value become the settlement title
     * and description text. While it is null, both views get null text.
     */
    private StaticCommonBean mSettleBean;
    /**
     * Also filled by the session callback; its value is an HTML template whose {{...}}
     * placeholders bindQuotaRates replaces with amounts before loading it into the WebView.
     */
    private StaticCommonBean mSettleTemplateBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setupData, because the binding code finds views in this
        // layout and findViewById returns null before it is inflated.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trade_activity_quota_rate);
        setStatusBar(R.color.common_bg_white, true);
        setTitleBar(true, "额度费率");
        // Records an analytics click event with this screen's title as the label, each time the
        // activity is created.
        MobclickAgent.onEvent(this, "HomeIconClick", "额度费率");
        setupData();
    }

    /**
     * Starts the network load first and then registers the merchant observer and the session
     * callback. bindQuotaRates reads the settlement fields only when the response arrives, so
     * those fields are empty if the callback has not stored them by then.
     */
    public final void setupData() {
        loadQuotaRates();

        // Observation is tied to this activity's lifecycle, so the tag is updated again whenever
        // the cached merchant info changes while the screen is active.
        mAppCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public final void onChanged(MerchantInfo merchantInfo) {
                // A null merchant leaves the tag's current visibility unchanged; otherwise it is
                // shown only for super VIPs.
                if (merchantInfo != null) {
                    boolean isSVip = merchantInfo.isSuperVip();
                    TextView tvSvipTag = (TextView) findCachedView(R.id.tvSvipTag);
                    tvSvipTag.setVisibility(isSVip ? View.VISIBLE : View.GONE);
                }
            }
        });

        RxHelper.runWithSession(new RxHelper.SessionCallback() {
            @Override
            public final void onSessionReady(AppConfigCache appConfigCache) {
                // A null config cache sets both beans to null, which blanks the settlement title,
                // description and WebView at bind time.
                mSettleBean = appConfigCache != null ? appConfigCache.getSettleDesc() : null;
                mSettleTemplateBean = appConfigCache != null ? appConfigCache.getXfsSettleDesc() : null;
            }
        });
    }

    /**
     * Posts an empty request body and binds the result on the observer's onNext.
     */
    public final void loadQuotaRates() {
        showLoading();
        Observable<ResponseInfo<QuotaRateInfo>> quotaRateQuery = TradeNetWork.getTradeApi().getQuotaRate(RequestFactory.buildEmptyRequestBody());

        RxUtils.subscribe(quotaRateQuery, this, new BaseObserver<ResponseInfo<QuotaRateInfo>>(this) {
            @Override
            public void onNext(ResponseInfo<QuotaRateInfo> t) {
                // Only a success result is bound; any other response leaves the views with their
                // layout defaults.
                if (t.isSuccessResult()) {
                    QuotaRateInfo quotaRateInfo = t.getData();
                    bindQuotaRates(quotaRateInfo);
                }
            }
        });
    }

    /**
     * Divides by 100 with integer division, so any remainder below 100 is dropped, then picks a
     * unit from the whole-yuan value. For example, 99 gives 0 and "—", 50000 gives 500 and "500元",
     * 250000 gives 2500 and "2.5千", and 1500000 gives 15000 and "1.5万". Because the result is a
     * double converted to a string, 100000 gives "1.0千".
     */
    public final String formatAmount(long amount) {
        long yuan = amount / 100;

        String text;

        // Any amount below 100, including zero, lands here.
        if (yuan == 0L) {

            text = "—";
        } else if ((yuan < 1000) || (yuan >= 10000)) {

            // This branch handles values below 1000, including negative ones, as plain yuan, and
            // values of 10000 or more as 万.
            if (yuan >= 10000) {

                text = yuan / 10000.0 + "万";
            } else {

                text = yuan + "元";
            }
        } else {

            // Only 1000 through 9999 reach this branch.
            text = yuan / 1000.0 + "千";
        }
        return text;
    }

    public final void bindQuotaRates(QuotaRateInfo quotaRateInfo) {
        // Takes a one-time snapshot of the cached merchant rather than observing it. A null
        // merchant keeps the previous mode flag.
        MerchantInfo merchantInfo = AppCache.Companion.getInstance().getMerchantInfo().getValue();
        if (merchantInfo != null) {
            this.mIsDualMode = merchantInfo.isDualMode();
        }
        TextView tvTransQuotaAmount = (TextView) this.findCachedView(R.id.tvTransQuotaAmount);
        // A null rate config makes every quota, rate and placeholder amount below default to 0L;
        // the config is looked up again for each value.
        RateConfig rateConfig = quotaRateInfo.getRateConfig();
        // Both the daily and the monthly total quota go through Tools.formatYuan and are joined
        // into one plain-text line.
        tvTransQuotaAmount.setText("总额度：单日" + Tools.formatYuan(rateConfig != null ? rateConfig.getTransDayQuota() : 0L) + "," +
                "单月" + Tools.formatYuan(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getTransMonthQuota() : 0L));

        TextView tvPayCardQuotaAmount = (TextView) this.findCachedView(R.id.tvPayCardQuotaAmount);
        // The same format resource takes day and month quota arguments and is reused for the scan
        // quota below; its result is parsed as HTML rather than set as plain text.
        String payCardQuota = this.getResources().getString(R.string.trade_quota_rate_amount,
                Tools.formatYuan(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getPayCardDayQuota() : 0L),
                Tools.formatYuan(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getPayCardMonthQuota() : 0L)
        );
        // In compact mode, block elements in the formatted resource
        // string are separated by single line breaks.
        tvPayCardQuotaAmount.setText(HtmlCompat.fromHtml(payCardQuota, HtmlCompat.FROM_HTML_MODE_COMPACT));

        TextView tvScanQuotaAmount = (TextView) this.findCachedView(R.id.tvScanQuotaAmount);
        String scanQuota = this.getResources().getString(R.string.trade_quota_rate_amount,
                Tools.formatYuan(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getScanDayQuota() : 0L),
                Tools.formatYuan(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getScanMonthQuota() : 0L)
        );
        tvScanQuotaAmount.setText(HtmlCompat.fromHtml(scanQuota, HtmlCompat.FROM_HTML_MODE_COMPACT));

        long debitRate = (quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getNormalDebitRate() : 0L);
        String normalDebitRate = Tools.formatRate(debitRate);
        TextView tvNormalDebitRate = (TextView) this.findCachedView(R.id.tvNormalDebitRate);
        // Normal debit is the only normal rate shown with a cap, built as "rate（cap元封顶）" from
        // getNormalTop.
        tvNormalDebitRate.setText(normalDebitRate + '（' + Tools.formatTop(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getNormalTop() : 0L) + "元封顶）");

        long debitDiscountRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getDiscountDebitRate() : 0L;

        String discountDebitRate = Tools.formatRate(debitDiscountRate);

        TextView tvDiscountDebitRate = (TextView) this.findCachedView(R.id.tvDiscountDebitRate);

        // The discounted debit rate and its cap appear only in dual mode; otherwise the view gets
        // "—".
        String text = this.mIsDualMode ?
                discountDebitRate + '（' + Tools.formatTop(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getDiscountTop() : 0L) + "元封顶）"
                : "—";
        tvDiscountDebitRate.setText(text);

        // Credit rates are shown without any cap text. The discounted rate follows the same
        // dual-mode rule as debit.
        long creditRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getNormalCreditRate() : 0L;
        String normalCreditRate = Tools.formatRate(creditRate);
        TextView tvNormalCreditRate = (TextView) this.findCachedView(R.id.tvNormalCreditRate);
        tvNormalCreditRate.setText(normalCreditRate);

        long creditDiscountRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getDiscountCreditRate() : 0L;
        String discountCreditRate = Tools.formatRate(creditDiscountRate);

        TextView tvDiscountCreditRate = (TextView) this.findCachedView(R.id.tvDiscountCreditRate);

        String discountCreditText = this.mIsDualMode ? discountCreditRate : "—";
        tvDiscountCreditRate.setText(discountCreditText);

        long normalCloudRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getNormalCloudRate() : 0L;
        String normalCloudRateString = Tools.formatRate(normalCloudRate);

        TextView tvNormalCloudRate = (TextView) this.findCachedView(R.id.tvNormalCloudRate);
        tvNormalCloudRate.setText(normalCloudRateString);


        // The big-amount cloud rate has its own view. Its normal value is always shown, while the
        // discounted one below is gated on dual mode.
        TextView tvNormalCloudRateBig = (TextView) this.findCachedView(R.id.tvNormalCloudRateBig);
        tvNormalCloudRateBig.setText(Tools.formatRate(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getNormalCloudBigRate() : 0L));

        long discountCloudRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getDiscountCloudRate() : 0L;
        String discountCloudShowRateString = Tools.formatRate(discountCloudRate);

        TextView tvDiscountCloundRate = (TextView) this.findCachedView(R.id.tvDiscountCloundRate);
        tvDiscountCloundRate.setText(this.mIsDualMode ? discountCloudShowRateString : "—");

        TextView tvDiscountCloundRateBig = (TextView) this.findCachedView(R.id.tvDiscountCloundRateBig);


        tvDiscountCloundRateBig.setText(this.mIsDualMode ?
                Tools.formatRate(quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getDiscountCloudBigRate() : 0L)
                : "—");


        // The normal WeChat and Alipay rate is always shown; the discounted rate gets "—" outside
        // dual mode.
        long normalWxAliRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getNormalWxAliRate() : 0L;
        String normalWxAliRateString = Tools.formatRate(normalWxAliRate);

        TextView tvNormalWxAliRate = (TextView) this.findCachedView(R.id.tvNormalWxAliRate);

        tvNormalWxAliRate.setText(normalWxAliRateString);

        long discountWxAliRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getDiscountWxAliRate() : 0L;
        String discountWxAliRateString = Tools.formatRate(discountWxAliRate);


        TextView tvDiscountWxAliRate = (TextView) this.findCachedView(R.id.tvDiscountWxAliRate);
        tvDiscountWxAliRate.setText(this.mIsDualMode ? discountWxAliRateString : "—");


        // The trade rate is written into the view named tvNormalWxAliRate1, not into a trade-named
        // view.
        long tradeRate = quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getTradeRate() : 0L;
        String tradeRateString = Tools.formatRate(tradeRate);

        TextView tvNormalWxAliRate1 = (TextView) this.findCachedView(R.id.tvNormalWxAliRate1);
        tvNormalWxAliRate1.setText(tradeRateString);

        // Up to three transaction entries fill fixed rows in list order, and any further entries
        // are not shown. When the list is shorter, the remaining rows keep their layout text.
        if (quotaRateInfo.getTransCollect().size() > 0) {
            TransCollect transCollect = quotaRateInfo.getTransCollect().get(0);

            TextView tvOneType = (TextView) this.findCachedView(R.id.tvOneType);
            // Rows one and two show the entry's pay product as the type label.
            tvOneType.setText(String.valueOf(transCollect.getPayProduct()));

            TextView tvOneSinglePay = (TextView) this.findCachedView(R.id.tvOneSinglePay);
            tvOneSinglePay.setText(formatAmount(transCollect.getSinglePayTransLimitAmount()));

            TextView tvOneDayPay = (TextView) this.findCachedView(R.id.tvOneDayPay);
            tvOneDayPay.setText(formatAmount(transCollect.getSingleDayTransLimitAmount()));

            TextView tvOneMonthPay = (TextView) this.findCachedView(R.id.tvOneMonthPay);
            tvOneMonthPay.setText(formatAmount(transCollect.getSingleMonthTransLimitAmount()));
        }

        if (quotaRateInfo.getTransCollect().size() > 1) {
            TransCollect transCollect = quotaRateInfo.getTransCollect().get(1);

            TextView tvTwoType = (TextView) this.findCachedView(R.id.tvTwoType);
            tvTwoType.setText(String.valueOf(transCollect.getPayProduct()));

            TextView tvTwoSinglePay = (TextView) this.findCachedView(R.id.tvTwoSinglePay);
            tvTwoSinglePay.setText(formatAmount(transCollect.getSinglePayTransLimitAmount()));

            TextView tvTwoDayPay = (TextView) this.findCachedView(R.id.tvTwoDayPay);
            tvTwoDayPay.setText(formatAmount(transCollect.getSingleDayTransLimitAmount()));

            TextView tvTwoMonthPay = (TextView) this.findCachedView(R.id.tvTwoMonthPay);
            tvTwoMonthPay.setText(formatAmount(transCollect.getSingleMonthTransLimitAmount()));
        }

        if ((quotaRateInfo.getTransCollect().size() > 2)) {
            TransCollect transCollect = quotaRateInfo.getTransCollect().get(2);

            TextView tvThreeType = (TextView) this.findCachedView(R.id.tvThreeType);
            // Unlike rows one and two, the third row labels the entry by pay channel, and a null
            // channel becomes "".
            tvThreeType.setText(String.valueOf(transCollect.getPayChannel() != null ? transCollect.getPayChannel() : ""));

            TextView tvThreeSinglePay = (TextView) this.findCachedView(R.id.tvThreeSinglePay);
            tvThreeSinglePay.setText(formatAmount(transCollect.getSinglePayTransLimitAmount()));

            TextView tvThreeDayPay = (TextView) this.findCachedView(R.id.tvThreeDayPay);
            tvThreeDayPay.setText(formatAmount(transCollect.getSingleDayTransLimitAmount()));

            TextView tvThreeMonthPay = (TextView) this.findCachedView(R.id.tvThreeMonthPay);
            tvThreeMonthPay.setText(formatAmount(transCollect.getSingleMonthTransLimitAmount()));
        }

        // Scan entries fill up to four fixed rows the same way, labelled by pay channel, with null
        // shown as "".
        if ((quotaRateInfo.getScanCollect().size() > 0)) {
            ScanCollect scanCollect = quotaRateInfo.getScanCollect().get(0);

            TextView tvScanOneType = (TextView) this.findCachedView(R.id.tvScanOneType);
            tvScanOneType.setText(String.valueOf(scanCollect.getPayChannel() != null ? scanCollect.getPayChannel() : ""));

            TextView tvScanOneSinglePay = (TextView) this.findCachedView(R.id.tvScanOneSinglePay);
            tvScanOneSinglePay.setText(formatAmount(scanCollect.getSinglePayTransLimitAmount()));

            TextView tvScanOneDayPay = (TextView) this.findCachedView(R.id.tvScanOneDayPay);
            tvScanOneDayPay.setText(formatAmount(scanCollect.getSingleDayTransLimitAmount()));

            TextView tvScanOneMonthPay = (TextView) this.findCachedView(R.id.tvScanOneMonthPay);
            tvScanOneMonthPay.setText(formatAmount(scanCollect.getSingleMonthTransLimitAmount()));
        }

        if ((quotaRateInfo.getScanCollect().size() > 1)) {
            ScanCollect scanCollect = quotaRateInfo.getScanCollect().get(1);

            TextView tvScanTwoType = (TextView) this.findCachedView(R.id.tvScanTwoType);
            tvScanTwoType.setText(String.valueOf(scanCollect.getPayChannel() != null ? scanCollect.getPayChannel() : ""));

            TextView tvScanTwoSinglePay = (TextView) this.findCachedView(R.id.tvScanTwoSinglePay);
            tvScanTwoSinglePay.setText(formatAmount(scanCollect.getSinglePayTransLimitAmount()));

            TextView tvScanTwoDayPay = (TextView) this.findCachedView(R.id.tvScanTwoDayPay);
            tvScanTwoDayPay.setText(formatAmount(scanCollect.getSingleDayTransLimitAmount()));

            TextView tvScanTwoMonthPay = (TextView) this.findCachedView(R.id.tvScanTwoMonthPay);
            tvScanTwoMonthPay.setText(formatAmount(scanCollect.getSingleMonthTransLimitAmount()));
        }

        // Rows three and four, with their divider lines, are made visible only when that many scan
        // entries exist. Nothing here hides them again, so a later bind with fewer entries leaves
        // them visible with their old values.
        if ((quotaRateInfo.getScanCollect().size() > 2)) {

            LinearLayout llThreeCode = (LinearLayout) this.findCachedView(R.id.llThreeCode);
            llThreeCode.setVisibility(View.VISIBLE);


            View llThreeCodeLine = this.findCachedView(R.id.llThreeCodeLine);
            llThreeCodeLine.setVisibility(View.VISIBLE);

            ScanCollect scanCollect = quotaRateInfo.getScanCollect().get(2);

            TextView tvScanThreeType = (TextView) this.findCachedView(R.id.tvScanThreeType);
            tvScanThreeType.setText(String.valueOf(scanCollect.getPayChannel() != null ? scanCollect.getPayChannel() : ""));

            TextView tvScanThreeSinglePay = (TextView) this.findCachedView(R.id.tvScanThreeSinglePay);
            tvScanThreeSinglePay.setText(formatAmount(scanCollect.getSinglePayTransLimitAmount()));

            TextView tvScanThreeDayPay = (TextView) this.findCachedView(R.id.tvScanThreeDayPay);
            tvScanThreeDayPay.setText(formatAmount(scanCollect.getSingleDayTransLimitAmount()));

            TextView tvScanThreeMonthPay = (TextView) this.findCachedView(R.id.tvScanThreeMonthPay);
            tvScanThreeMonthPay.setText(formatAmount(scanCollect.getSingleMonthTransLimitAmount()));
        }

        if ((quotaRateInfo.getScanCollect().size() > 3)) {

            LinearLayout llFourCode = (LinearLayout) this.findCachedView(R.id.llFourCode);
            llFourCode.setVisibility(View.VISIBLE);


            View llFourCodeLine = this.findCachedView(R.id.llFourCodeLine);
            llFourCodeLine.setVisibility(View.VISIBLE);

            ScanCollect scanCollect = quotaRateInfo.getScanCollect().get(3);

            TextView tvScanFourType = (TextView) this.findCachedView(R.id.tvScanFourType);
            tvScanFourType.setText(String.valueOf(scanCollect.getPayChannel() != null ? scanCollect.getPayChannel() : ""));

            TextView tvScanFourSinglePay = (TextView) this.findCachedView(R.id.tvScanFourSinglePay);
            tvScanFourSinglePay.setText(formatAmount(scanCollect.getSinglePayTransLimitAmount()));

            TextView tvScanFourDayPay = (TextView) this.findCachedView(R.id.tvScanFourDayPay);
            tvScanFourDayPay.setText(formatAmount(scanCollect.getSingleDayTransLimitAmount()));

            TextView tvScanFourMonthPay = (TextView) this.findCachedView(R.id.tvScanFourMonthPay);
            tvScanFourMonthPay.setText(formatAmount(scanCollect.getSingleMonthTransLimitAmount()));
        }

        // A null settle bean passes null text, which the TextView shows as empty.
        TextView tvSettleTitle = (TextView) this.findCachedView(R.id.tvSettleTitle);
        tvSettleTitle.setText(mSettleBean != null ? mSettleBean.getResName() : null);

        TextView tvSettleDesc = (TextView) this.findCachedView(R.id.tvSettleDesc);
        tvSettleDesc.setText(mSettleBean != null ? mSettleBean.getResValue() : null);


        // 结算说明模板：替换金额占位符后以 HTML 显示
        String settleHtml = "";
        // A null bean or null template leaves settleHtml empty, so the WebView is still loaded, with
        // blank content.
        if (mSettleTemplateBean != null) {
            // Placeholders are replaced one at a time; String.replace changes every occurrence,
            // and placeholders absent from the template leave it unchanged. Each amount is
            // formatted with Tools.convertYuanNoMark.
            String resValue = mSettleTemplateBean.getResValue();
            if (resValue != null) {


                resValue = resValue.replace("{{debitNowAmount}}", Tools.convertYuanNoMark(
                        quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getDebitNowAmount() : 0L
                ));


                resValue = resValue.replace("{{creditNowAmount}}", Tools.convertYuanNoMark(
                        quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getCreditNowAmount() : 0L
                ));


                resValue = resValue.replace("{{mobilePayNowAmount}}", Tools.convertYuanNoMark(
                        quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getMobilePayNowAmount() : 0L
                ));


                resValue = resValue.replace("{{quickQrcodeNowAmount}}", Tools.convertYuanNoMark(
                        quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getQuickQrcodeNowAmount() : 0L
                ));

                resValue = resValue.replace("{{wxAliNowAmount}}", Tools.convertYuanNoMark(
                        quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getWxAliNowAmount() : 0L
                ));

                // The last replacement is the only one assigned to settleHtml, so any new
                // placeholder has to be added before this step or the result must be reassigned.
                settleHtml = resValue.replace("{{quickQrcodeNowBigAmount}}", Tools.convertYuanNoMark(
                        quotaRateInfo.getRateConfig() != null ? quotaRateInfo.getRateConfig().getQuickQrcodeNowBigAmount() : 0L));

            }
        }


        ((WebView) this.findCachedView(R.id.tvWebView))
                .loadDataWithBaseURL(null, settleHtml, "text/html", "utf-8", null);

    }

    /**
     * A raw map from boxed view id to View, created lazily on the first lookup and kept for the
     * activity's lifetime.
     */
    private HashMap viewCache;

    // 缓存 findViewById 的结果
    public View findCachedView(int id) {

        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The int id is auto-boxed as the key, so each lookup uses an Integer key matching the one
        // used by put.
        View view = (View) this.viewCache.get(id);

        // A view that is missing from the cache is looked up again. A null result from
        // findViewById is stored too, but because get returns null for it, that id is searched
        // again on every call.
        if (view == null) {

            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

}
