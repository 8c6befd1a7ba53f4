/*
 * Shows the outcome of a store-cashier opening application. onCreate binds the edit button and
 * then calls loadMerchantInfo, which feeds a tripartiteStatus value into showStatus. showStatus
 * sets the result image, texts and visible widgets for that value. For statuses 500 and 600 it
 * also calls loadRemark, which requests the upgrade info for the cached merchant and writes the
 * returned remark into tvTipInfo as the failure reason. All view access goes through
 * findViewCached, which memoizes lookups by id.
 */
package com.galbevo.newpay.ui.realMerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.newpay.R;
import com.galbevo.newpay.entity.MerthantEdtBean;

import app.base.core.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestFactory;
import com.galbevo.commonbusiness.cache.AppCache;
import app.resource.RxUtils;
import app.network.ApiServiceHolder;
import app.network.CommonNetWork;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * 描述： 店面收银开通状态
 */
public final class VerifyResultActivity extends BaseActivity {
    public HashMap<Integer, View> viewCache;

    public final void loadRemark() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        MerchantInfo mchInfo = AppCache.MerchantCache.getInstance().getMerchantInfo().getValue();
        // When no merchant is cached, or it has no id, an empty merchantId is sent so the request
        // still goes out.
        params.put("merchantId", mchInfo != null && mchInfo.getMerchantId() != null ? mchInfo.getMerchantId() : "");

        showLoading();
        Observable<ResponseInfo<MerthantEdtBean>> upgradeInfoQuery = ApiServiceHolder.getService().getUpgradeInfo(RequestFactory.buildRequestBody(params));
        RxUtils.subscribe(upgradeInfoQuery, this, new BaseObserver<ResponseInfo<MerthantEdtBean>>(this) {
            @Override
            public void onNext(ResponseInfo<MerthantEdtBean> t) {
                // Only a successful reply writes tvTipInfo; otherwise the text stays as the layout
                // or showStatus left it.
                if (t.isSuccessResult()) {
                    TextView tvTipInfo = (TextView) findViewCached(R.id.tvTipInfo);
                    MerthantEdtBean data = t.getData();
                    // For example, a remark of "X" is shown as "失败原因：X".
                    tvTipInfo.setText("失败原因：" + data.getRemark());
                }
            }
        });
    }


    /**
     * Reads tripartiteStatus from the server. On a non-success reply it falls back to the status
     * of the cached merchant, if one is cached.
     */
    public final void loadMerchantInfo() {
        Observable<ResponseInfo<MerchantInfo>> merchantInfoQuery = CommonNetWork.getInstance().getMerchantInfo(RequestFactory.buildEmptyRequestBody());
        RxUtils.subscribe(merchantInfoQuery, new BaseObserver<ResponseInfo<MerchantInfo>>() {
            @Override
            public void onError(Throwable e) {
                // Errors go only to the base observer, so showStatus is never called and the page
                // keeps its inflated layout.
                super.onError(e);
            }

            @Override
            public void onNext(ResponseInfo<MerchantInfo> t) {
                if (t.isSuccessResult()) {
                    showStatus(t.getData().getTripartiteStatus());
                } else {
                    MerchantInfo cached = AppCache.MerchantCache.getInstance().getMerchantInfo().getValue();
                    if (cached != null) {
                        showStatus(cached.getTripartiteStatus());
                    }
                }
            }
        });
    }

    public final void bindEditClick() {
        ((HcTextView) findViewCached(R.id.edtInfoView)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the upgrade-info route and closes this page, so going back does not return
                // to the old status.
                ARouter.getInstance().build("/app/upgradeInfo").navigation();
                finish();
            }
        }));
    }

    /**
     * Mapping: 500 shows the fail image, "店铺资料审核失败" and the edit button. 300 shows the success
     * image, llHcLinearLayout and success texts. 600 shows the fail image, "店面收银开通失败" and the edit
     * button. Any other value, including 0, shows "资料提交成功" and the pending-review tip.
     */
    public final void showStatus(int applyStatus) {
        switch (applyStatus) {
            case 500:
                // The remark request starts before the views are set. Its reply writes only
                // tvTipInfo, which this branch does not set, so the order does not change the
                // result.
                loadRemark();
                ((ImageView) findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.realname_result_fail);
                TextView tvResultInfo = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo.setText("店铺资料审核失败");

                HcTextView edtInfoView = (HcTextView) findViewCached(R.id.edtInfoView);
                // Only the two failure branches reveal the edit button; its click listener was
                // already bound in onCreate.
                edtInfoView.setVisibility(View.VISIBLE);
                break;
            case 300:
                ((ImageView) findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.realname_result_success);
                LinearLayout llHcLinearLayout = (HcLinearLayout) findViewCached(R.id.llHcLinearLayout);
                llHcLinearLayout.setVisibility(View.VISIBLE);

                TextView tvResultInfo2 = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo2.setText("店面收银开通成功");

                TextView tvTipInfo = (TextView) findViewCached(R.id.tvTipInfo);
                tvTipInfo.setText("您申请的店面收银开通成功，您当前已升级为店面收银商户");
                break;
            case 600:
                loadRemark();
                ((ImageView) findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.realname_result_fail);
                TextView tvResultInfo3 = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo3.setText("店面收银开通失败");

                HcTextView edtInfoView2 = (HcTextView) findViewCached(R.id.edtInfoView);
                edtInfoView2.setVisibility(View.VISIBLE);
                break;

            default:
                ((ImageView) findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.realname_result_success);
                TextView tvResultInfo4 = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo4.setText("资料提交成功");

                TextView tvTipInfo2 = (TextView) findViewCached(R.id.tvTipInfo);
                tvTipInfo2.setText("已为您预开通店面收银，资料将T+1个工作日内完成审核，请留意APP消息通知。");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_result);
        setStatusBar(R.color.realname_white, true);
        setTitleBar(true, "店面收银状态");
        // The listener is bound before the status load, so the button works as soon as showStatus
        // makes it visible.
        bindEditClick();
        loadMerchantInfo();
    }

    /**
     * A null lookup result is stored but still reads back as null, so a missing id is looked up
     * again each call.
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
