/*
 * Runs a store-certification form in which the user picks one of three merchant types (100, 200 or
 * 300), uploads a business licence, three store photos and optional ID images, picks an industry
 * MCC, and submits everything in one request. Each upload widget reports a server file path
 * through a callback that fills a field of the activity, and the licence and ID uploads also
 * trigger server OCR whose responses fill more fields. The merchant type comes from the cached
 * merchant info, from saved step data in query mode, or from a tab tap. It decides which tab is
 * highlighted, whether the licence sections show, and which of the two MCC fields is read. onClick
 * routes the tabs, the MCC picker and the next-step button, which validates the form and then
 * calls submitForm. All views are found through a lazy id-to-view cache.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.auth.entity.LicenseOrcResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import com.galbevo.auth.net.AuthNetWork;
import app.auth.popup.MccPicker;
import app.base.core.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.base.util.ColorUtils;
import app.base.util.ImageLoader;
import com.galbevo.commonbusiness.cache.AppCache;
import app.resource.AppConfigCache;
import app.resource.RxHelper;
import app.resource.RxUtils;
import app.landanor.PhotoUploadPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;

/**
 * Implements the click listener itself, so every view registered in initListeners reaches the
 * single onClick dispatcher, which branches on the view id.
 */
public final class AuthBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned asynchronously from the session config once RxHelper reports the session ready, so
     * it is null until then.
     */
    public StaticCommonBean mCommonBean;
    /**
     * MCC used when the merchant type is 100. Types above 100 read mMccCodeOther instead, so each
     * group keeps its own selection when the user switches tabs.
     */
    public String mMccCode = "";
    /**
     * 企业的行业mcc
     */
    public String mMccCodeOther = "";
    /**
     * 0 means no type has been chosen, and onClick blocks submission on it. updateBusinessTypeUi
     * handles 100, 200 and 300, and any other value leaves the tabs and sections unchanged.
     */
    public int mMerchantType;
    /**
     * Copied from the cached merchant info. When true, the three store photos are required even
     * for type 100, and the onClick shortcut that skips validation is disabled.
     */
    public boolean mForceUpdate3Pictures;
    /**
     * Last licence OCR result. submitForm takes the licence name, number, dates and address only
     * from this object, not from the text views, so those keys are sent as empty strings while it
     * is null.
     */
    public LicenseOrcResult mLicenseResult;
    /**
     * Server path of the licence image. It is set from the OCR response or from saved step data,
     * and validateForm requires it for types other than 100.
     */
    public String mLicensePic = "";
    /**
     * Server paths of the three store photos, set by the upload callbacks or by fillStepData. An
     * empty string means the photo has not been uploaded, which validateForm and the onClick
     * shortcut both test.
     */
    public String mShopGatePic = "";
    public String mShopInsidePic = "";
    public String mCashierDeskPic = "";
    /**
     * A new picker is built on every tap of llMcc, using the merchant type current at that moment.
     */
    public MccPicker mMccPickPopup;
    /**
     * The ID images, the extra auth image and the OCR-derived fields below are sent only when the
     * type is not 100 and rbSettle22 is checked.
     */
    public String mPersonAcctFront = "";
    public String mPersonAcctBack = "";
    public String mPrivateAuthImg = "";

    /**
     * Each of these three can be written from two sources: the upload widget's own OCR callback
     * and the recognizeIdCard response. Whichever arrives last sets the value.
     */
    public String mPersonAcctValidRange = "";
    public String mPersonAcctNo = "";
    public String mPersonName = "";
    public String mBusinessScope = "";

    /**
     * Comes from the "query" intent extra. When true, tab taps are ignored, and saved data is
     * fetched and shown with only the saved type's tab left visible.
     */
    public boolean mQueryMode;

    /**
     * Created lazily by findCachedViewById on the first lookup.
     */
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_business);

        setStatusBar(R.color.white, true);
        setTitleBar(true, "门店认证");

        initListeners();
        initUploadViews();

        // In query mode two asynchronous sources set the merchant type: the merchant-info observer
        // registered in initUploadViews and the step data. The one that arrives later decides what
        // is displayed.
        mQueryMode = getIntent().getBooleanExtra("query", false);
        if (mQueryMode) {
            loadStepData();
        }
    }

    /**
     * Resets the three tabs to the unselected style, routes the clickable views to onClick, loads
     * the session bean, and wires the three ID-related upload widgets: shopView5 for the front,
     * shopView6 for the back and shopView7 for the extra image.
     */
    public final void initListeners() {
        deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness1));
        deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness2));
        deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness3));
        ((HcTextView) findCachedViewById(R.id.tvBusiness1)).setOnClickListener(this);
        ((HcTextView) findCachedViewById(R.id.tvBusiness2)).setOnClickListener(this);
        ((HcTextView) findCachedViewById(R.id.tvBusiness3)).setOnClickListener(this);
        ((LinearLayout) findCachedViewById(R.id.llMcc)).setOnClickListener(this);
        ((HcTextView) findCachedViewById(R.id.tvNextStep)).setOnClickListener(this);

        // Asynchronous: mCommonBean stays null until this callback runs.
        RxHelper.runWithSession(new RxHelper.SessionCallback() {
            @Override
            public void onSessionReady(AppConfigCache sessionConfig) {
                mCommonBean = sessionConfig.getCommonBean();
            }
        });

        ((TextView) findCachedViewById(R.id.tvLicenseTip)).setText("请选择您的当前的店铺类型");

        ((UploadPhotoView) findCachedViewById(R.id.shopView5)).getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            @Override
            public void onImageUploaded(UploadImgBackBean bean) {
                // Stores the uploaded path first, then asks the server OCR for the card number and
                // name. That response overwrites mPersonAcctNo and mPersonName.
                mPersonAcctFront = bean.getFilepath();
                recognizeIdCard(bean.getFilepath(), true);
            }

            @Override
            public void onFilePathUploaded(String filepath) {
                // A path-only result stores the image without requesting OCR.
                mPersonAcctFront = filepath;
            }

            @Override
            public void onOcrResultReady(UploadImgBackBean bean) {
                // Uses OCR data already attached to the upload result. A missing side or field
                // becomes an empty string rather than null, so submitForm never sends null for
                // these keys from this path.
                EXIDCardResult frontSide = bean.getIdCardFrontSide();
                mPersonAcctNo = frontSide != null && frontSide.cardNum != null ? frontSide.cardNum : "";
                mPersonName = frontSide != null && frontSide.name != null ? frontSide.name : "";
            }

            @Override
            public void onUploadFailed() {

            }
        });

        ((UploadPhotoView) findCachedViewById(R.id.shopView6)).getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            @Override
            public void onImageUploaded(UploadImgBackBean bean) {
                // Same order as the front side: the path is stored first, then the server OCR for
                // the back side fills the validity range.
                mPersonAcctBack = bean.getFilepath();
                recognizeIdCard(bean.getFilepath(), false);
            }

            @Override
            public void onFilePathUploaded(String filepath) {
                mPersonAcctBack = filepath;
            }

            @Override
            public void onOcrResultReady(UploadImgBackBean bean) {
                EXIDCardResult backSide = bean.getIdCardBackSide();
                // Only the validity period is read from the back side.
                mPersonAcctValidRange = backSide != null && backSide.validDate != null ? backSide.validDate : "";
            }

            @Override
            public void onUploadFailed() {

            }
        });

        ((UploadPhotoView) findCachedViewById(R.id.shopView7)).getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            @Override
            public void onImageUploaded(UploadImgBackBean bean) {
                // Only a full upload result stores this image. No OCR runs for it, and the
                // path-only callback leaves mPrivateAuthImg unchanged.
                mPrivateAuthImg = bean.getFilepath();
            }

            @Override
            public void onFilePathUploaded(String filepath) {

            }

            @Override
            public void onOcrResultReady(UploadImgBackBean bean) {

            }

            @Override
            public void onUploadFailed() {

            }
        });
    }


    /**
     * Copies the licence OCR fields into the form. With a null result every argument is null,
     * which clears all five views.
     */
    public final void fillLicenseInfo(LicenseOrcResult result) {
        ((TextView) findCachedViewById(R.id.tvLicenseName)).setText(result != null ? result.getLicenseName() : null);
        ((TextView) findCachedViewById(R.id.tvLicenseNo)).setText(result != null ? result.getLicenseRegNo() : null);
        ((TextView) findCachedViewById(R.id.tvLicenseStartTime)).setText(result != null ? result.getLicense_reg_time() : null);
        ((TextView) findCachedViewById(R.id.tvLicenseEndTime)).setText(result != null ? result.getLicense_valid_time() : null);
        ((EditText) findCachedViewById(R.id.edtLicenseAddress)).setText(result != null ? result.getLicense_address() : null);
    }

    /**
     * Wires the licence and store-photo upload widgets, then observes the cached merchant info to
     * set the merchant type and the forced-photo flag.
     */
    public final void initUploadViews() {
        ((UploadPhotoView) findCachedViewById(R.id.licenseCardView)).getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            @Override
            public void onImageUploaded(UploadImgBackBean bean) {
                // A licence upload only triggers server OCR. mLicensePic is set later from the OCR
                // response's image path, not from this upload path.
                recognizeLicense(bean.getFilepath());
            }

            @Override
            public void onFilePathUploaded(String filepath) {

            }

            @Override
            public void onOcrResultReady(UploadImgBackBean bean) {

            }

            @Override
            public void onUploadFailed() {

            }
        });
        ((UploadPhotoView) findCachedViewById(R.id.shopView1)).getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            @Override
            public void onImageUploaded(UploadImgBackBean bean) {
                // Store photos only record their server path, and no OCR is requested.
                setShopGatePic(bean.getFilepath());
            }

            @Override
            public void onFilePathUploaded(String filepath) {

            }

            @Override
            public void onOcrResultReady(UploadImgBackBean bean) {

            }

            @Override
            public void onUploadFailed() {

            }
        });
        ((UploadPhotoView) findCachedViewById(R.id.shopView2)).getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            @Override
            public void onImageUploaded(UploadImgBackBean bean) {
                setShopInsidePic(bean.getFilepath());
            }

            @Override
            public void onFilePathUploaded(String filepath) {

            }

            @Override
            public void onOcrResultReady(UploadImgBackBean bean) {

            }

            @Override
            public void onUploadFailed() {

            }
        });
        ((UploadPhotoView) findCachedViewById(R.id.shopView3)).getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            @Override
            public void onImageUploaded(UploadImgBackBean bean) {
                setCashierDeskPic(bean.getFilepath());
            }

            @Override
            public void onFilePathUploaded(String filepath) {

            }

            @Override
            public void onOcrResultReady(UploadImgBackBean bean) {

            }

            @Override
            public void onUploadFailed() {

            }
        });

        // Observing with this activity as lifecycle owner means the callback fires again on each
        // cache change while the screen is active, and each time it re-applies the type and the
        // tab styles.
        AppCache.MerchantCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                mForceUpdate3Pictures = merchantInfo.isForceUpdateCompany3Pictures();
                if (merchantInfo.getMerchantType() != null) {
                    // The type id becomes mMerchantType, then updateBusinessTypeUi restyles the
                    // tabs and toggles the licence sections. setMerchantType alone does not
                    // refresh the UI.
                    int merchantType = merchantInfo.getMerchantType() == null ? 0 : merchantInfo.getMerchantType().getId();
                    setMerchantType(merchantType);
                    updateBusinessTypeUi();
                }
            }
        });
    }

    /**
     * Selected style: theme-coloured stroke and fill with white text. applyColors is called after
     * all the setters.
     */
    public final void selectTabStyle(HcTextView textView) {
        int themeColor = R.color.common_theme_color;
        textView.setStrokeColor(ColorUtils.getColor(themeColor));
        textView.setStrokeWidth(ColorUtils.getDimen(R.dimen.dp_0_5));
        textView.setSolidColor(ColorUtils.getColor(themeColor));
        textView.setTextColor(ColorUtils.getColor(R.color.white));
        textView.applyColors();
    }

    /**
     * Unselected style: grey stroke, white fill and the normal text colour.
     */
    public final void deselectTabStyle(HcTextView textView) {
        int strokeColor = R.color.common_color_FF797373;
        textView.setStrokeColor(ColorUtils.getColor(strokeColor));
        textView.setStrokeWidth(ColorUtils.getDimen(R.dimen.dp_0_5));
        textView.setSolidColor(ColorUtils.getColor(R.color.white));
        textView.setTextColor(ColorUtils.getColor(R.color.custom_txt_color));
        textView.applyColors();
    }

    /**
     * Highlights the tab that matches mMerchantType, deselects the other two, and sets the tip
     * text, the licence sections and the store title. A value outside 100, 200 and 300, including
     * 0, changes nothing.
     */
    public final void updateBusinessTypeUi() {
        switch (mMerchantType) {
            // Type 100: the tip describes merchants exempt from business registration, so both
            // licence sections are hidden.
            case 100:
                selectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness3));
                deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness2));
                deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness1));
                ((TextView) findCachedViewById(R.id.tvLicenseTip)).setText("依据法律法规和相关监管规定免于办理工商注册等级，无营业执照的实体特约商户。");
                ((TextView) findCachedViewById(R.id.tvLicenseTip)).setTextColor(ColorUtils.getColor(R.color.common_theme_color));
                ((LinearLayout) findCachedViewById(R.id.llLicense)).setVisibility(View.GONE);
                ((LinearLayout) findCachedViewById(R.id.hcLicense)).setVisibility(View.GONE);

                // For type 100 the store title is marked optional unless photos are forced,
                // matching the onClick shortcut that lets type 100 submit without photos.
                if (mForceUpdate3Pictures) {
                    ((TextView) findCachedViewById(R.id.tvShopTitle)).setText("门店信息");
                } else {
                    ((TextView) findCachedViewById(R.id.tvShopTitle)).setText("门店信息（选填）");
                }
                break;
            // Types 200 and 300 differ only in the highlighted tab and the tip text. Both show the
            // licence sections and mark store info as required.
            case 200:
                selectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness2));
                deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness3));
                deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness1));
                ((TextView) findCachedViewById(R.id.tvLicenseTip)).setText("营业执照上的主体类型一般为个体户、个体工商户，个体经营。");
                ((TextView) findCachedViewById(R.id.tvLicenseTip)).setTextColor(ColorUtils.getColor(R.color.common_theme_color));
                ((LinearLayout) findCachedViewById(R.id.llLicense)).setVisibility(View.VISIBLE);
                ((LinearLayout) findCachedViewById(R.id.hcLicense)).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(R.id.tvShopTitle)).setText("门店信息");
                break;
            case 300:
                selectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness1));
                deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness3));
                deselectTabStyle((HcTextView) findCachedViewById(R.id.tvBusiness2));
                ((TextView) findCachedViewById(R.id.tvLicenseTip)).setText("营业执照上的主体类型一般为有限公司，有限责任公司。");
                ((TextView) findCachedViewById(R.id.tvLicenseTip)).setTextColor(ColorUtils.getColor(R.color.common_theme_color));
                ((LinearLayout) findCachedViewById(R.id.llLicense)).setVisibility(View.VISIBLE);
                ((LinearLayout) findCachedViewById(R.id.hcLicense)).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(R.id.tvShopTitle)).setText("门店信息");
                break;
        }
    }

    /**
     * Used only in query mode. It fetches saved step data with an empty body and fills the form on
     * success, while a failed result leaves the form unchanged.
     */
    public final void loadStepData() {
        hideLoading();
        Observable<ResponseInfo<StepResult>> observable = AuthNetWork.getAuthApi().upInfo(RequestFactory.buildEmptyRequestBody());
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<StepResult>>(this) {
            @Override
            public void onNext(ResponseInfo<StepResult> t) {
                if (t.isSuccessResult()) {
                    fillStepData(t.getData());
                }
            }
        });
    }

    /**
     * Restores a saved submission. It sets and styles the type, hides the two non-matching tabs so
     * the type cannot be switched, and stores the saved MCC in the field that type uses. It then
     * reloads the images, the licence text and the MCC name.
     */
    public final void fillStepData(StepResult stepResult) {
        if (stepResult == null) return;

        setMerchantType(stepResult.getMerchantType().getId());
        updateBusinessTypeUi();

        switch (mMerchantType) {
            case 200:
                ((HcTextView) findCachedViewById(R.id.tvBusiness3)).setVisibility(View.GONE);
                ((HcTextView) findCachedViewById(R.id.tvBusiness2)).setVisibility(View.VISIBLE);
                ((HcTextView) findCachedViewById(R.id.tvBusiness1)).setVisibility(View.GONE);
                // Types 200 and 300 keep their MCC in mMccCodeOther and type 100 keeps it in
                // mMccCode, which matches the "> 100" split used by validateForm, submitForm and
                // the picker.
                mMccCodeOther = stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getMccCode() : null;
                break;
            case 300:
                ((HcTextView) findCachedViewById(R.id.tvBusiness3)).setVisibility(View.GONE);
                ((HcTextView) findCachedViewById(R.id.tvBusiness2)).setVisibility(View.GONE);
                ((HcTextView) findCachedViewById(R.id.tvBusiness1)).setVisibility(View.VISIBLE);
                mMccCodeOther = stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getMccCode() : null;
                break;
            case 100:
                ((HcTextView) findCachedViewById(R.id.tvBusiness3)).setVisibility(View.VISIBLE);
                ((HcTextView) findCachedViewById(R.id.tvBusiness2)).setVisibility(View.GONE);
                ((HcTextView) findCachedViewById(R.id.tvBusiness1)).setVisibility(View.GONE);
                mMccCode = stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getMccCode() : null;
                break;
        }


        // The stored path (mLicensePic) is what gets submitted, and the URL only feeds the
        // preview. Both are taken only when the URL is non-empty.
        if (stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null && stepResult.getStepTwo().getBusinessLicense().getBusinessCreditLicensePicUrl() != null && !TextUtils.isEmpty(stepResult.getStepTwo().getBusinessLicense().getBusinessCreditLicensePicUrl())) {
            mLicensePic = stepResult.getStepTwo().getBusinessLicense().getBusinessCreditLicensePic();
            ImageLoader.load(stepResult.getStepTwo().getBusinessLicense().getBusinessCreditLicensePicUrl(), ((UploadPhotoView) findCachedViewById(R.id.licenseCardView)).getPhotoView());
        }
        // Each store photo follows the same pattern: its path is saved for submission, and its URL
        // is loaded into the matching upload view.
        if (stepResult.getStepTwo() != null && stepResult.getStepTwo().getShopInfo().getShopGatePicUrl() != null && !TextUtils.isEmpty(stepResult.getStepTwo().getShopInfo().getShopGatePicUrl())) {
            mShopGatePic = stepResult.getStepTwo().getShopInfo().getShopGatePic();
            ImageLoader.load(stepResult.getStepTwo().getShopInfo().getShopGatePicUrl(), ((UploadPhotoView) findCachedViewById(R.id.shopView1)).getPhotoView());
        }
        if (stepResult.getStepTwo() != null && stepResult.getStepTwo().getShopInfo().getShopInsidePlacePicUrl() != null && !TextUtils.isEmpty(stepResult.getStepTwo().getShopInfo().getShopInsidePlacePicUrl())) {
            mShopInsidePic = stepResult.getStepTwo().getShopInfo().getShopInsidePlacePic();
            ImageLoader.load(stepResult.getStepTwo().getShopInfo().getShopInsidePlacePicUrl(), ((UploadPhotoView) findCachedViewById(R.id.shopView2)).getPhotoView());
        }
        if (stepResult.getStepTwo() != null && stepResult.getStepTwo().getShopInfo().getCashierDeskPicUrl() != null && !TextUtils.isEmpty(stepResult.getStepTwo().getShopInfo().getCashierDeskPicUrl())) {
            mCashierDeskPic = stepResult.getStepTwo().getShopInfo().getCashierDeskPic();
            ImageLoader.load(stepResult.getStepTwo().getShopInfo().getCashierDeskPicUrl(), ((UploadPhotoView) findCachedViewById(R.id.shopView3)).getPhotoView());
        }

        ((EditText) findCachedViewById(R.id.edtLicenseAddress)).setText(stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getBussinessLicenseAddress() : null);
        // The MCC display name is looked up over the network, so tvMcc updates asynchronously
        // after this method returns.
        showMccName(stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getMccCode() : null);
        ((TextView) findCachedViewById(R.id.tvLicenseName)).setText(stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getBusinessLicenseName() : null);
        ((TextView) findCachedViewById(R.id.tvLicenseNo)).setText(stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getBusinessLicenseNo() : null);
        ((TextView) findCachedViewById(R.id.tvLicenseStartTime)).setText(String.valueOf(stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null && stepResult.getStepTwo().getBusinessLicense().getBusinessLicenseStartDate() != null ? stepResult.getStepTwo().getBusinessLicense().getBusinessLicenseStartDate() : ""));
        ((TextView) findCachedViewById(R.id.tvLicenseEndTime)).setText(stepResult.getStepTwo() != null && stepResult.getStepTwo().getBusinessLicense() != null ? stepResult.getStepTwo().getBusinessLicense().getBusinessLicenseEndDate() : null);
    }

    /**
     * Fetches the MCC list under parent "9999" for a type group and shows the name of the entry
     * whose mcc, as a string, equals mccCode. The group is 200 for any type above 100 and 100
     * otherwise, so type 300 with code "5411" queries group 200. No match or a failed result
     * leaves tvMcc unchanged.
     */
    public final void showMccName(String mccCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("parent", "9999");
        params.put("merchantType", mMerchantType > 100 ? 200 : 100);
        Observable<ResponseInfo<ArrayList<MerchantMccBean>>> observable = AuthNetWork.getAuthApi().getMerchantMcc(RequestFactory.buildRequestBody(params));
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
                if (t.isSuccessResult()) {
                    for (MerchantMccBean bean : t.getData()) {
                        // The mcc is converted to a string before comparing, so a null mccCode
                        // never matches. Every match sets the text, so the last matching entry
                        // wins.
                        if (String.valueOf(bean.getMcc()).equals(mccCode)) {
                            ((TextView) findCachedViewById(R.id.tvMcc)).setText(bean.getName());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The id is boxed so that a null view leads to an early return.
        Integer resId = view == null ? null : view.getId();
        if (resId == null) {
            return;
        }
        // In query mode tab taps are ignored. Otherwise each tab sets its type, restyles the form,
        // and shows the MCC name stored for that type's group, or clears the field when that group
        // has no code.
        if (resId == R.id.tvBusiness3) {
            if (mQueryMode) {
                return;
            }
            mMerchantType = 100;
            updateBusinessTypeUi();

            if (TextUtils.isEmpty(mMccCode)) {
                ((TextView) findCachedViewById(R.id.tvMcc)).setText("");
            } else {
                showMccName(mMccCode);
            }
        } else if (resId == R.id.tvBusiness2) {
            if (mQueryMode) {
                return;
            }
            mMerchantType = 200;
            updateBusinessTypeUi();

            if (TextUtils.isEmpty(mMccCodeOther)) {
                ((TextView) findCachedViewById(R.id.tvMcc)).setText("");
            } else {
                showMccName(mMccCodeOther);
            }
        } else if (resId == R.id.tvBusiness1) {
            if (mQueryMode) {
                return;
            }
            mMerchantType = 300;
            updateBusinessTypeUi();

            if (TextUtils.isEmpty(mMccCodeOther)) {
                ((TextView) findCachedViewById(R.id.tvMcc)).setText("");
            } else {
                showMccName(mMccCodeOther);
            }
        } else if (resId == R.id.llMcc) {
            // Picked codes go to mMccCodeOther for types above 100 and to mMccCode otherwise, read
            // at pick time through getMerchantType.
            mMccPickPopup = new MccPicker(this, mMerchantType);
            mMccPickPopup.getTwoLinePickView().setOnPickListener((firstIdx, first, secondIdx, second) -> {
                if (first != null) {
                    MerchantMccBean firstBean = (MerchantMccBean) first;
                    String firstMcc = firstBean.getName();
                    if (getMerchantType() > 100) {
                        setMccCodeOther(String.valueOf(firstBean.getMcc()));
                    } else {
                        setMccCode(String.valueOf(firstBean.getMcc()));
                    }
                    ((TextView) findCachedViewById(R.id.tvMcc)).setText(firstMcc);

                    // A second-level pick overrides the first-level code and name, so when both
                    // levels are picked only the second is stored and shown.
                    if (second != null) {
                        MerchantMccBean secondBean = (MerchantMccBean) second;
                        String secondMcc = secondBean.getName();

                        if (getMerchantType() > 100) {
                            setMccCodeOther(String.valueOf(secondBean.getMcc()));
                        } else {
                            setMccCode(String.valueOf(secondBean.getMcc()));
                        }
                        ((TextView) findCachedViewById(R.id.tvMcc)).setText(secondMcc);
                    }
                }
            });
            mMccPickPopup.showPicker();
        } else if (resId == R.id.tvNextStep) {
            // 0 means no tab was tapped and no type has arrived from the merchant info or the step
            // data.
            if (mMerchantType == 0) {
                showToast("请选择店铺类型");
                return;
            }
            // 门店照片选填且均未上传时，直接提交
            if (!mForceUpdate3Pictures && TextUtils.isEmpty(mShopGatePic) && TextUtils.isEmpty(mShopInsidePic) && TextUtils.isEmpty(mCashierDeskPic) && mMerchantType == 100) {
                // The shortcut applies only when all three photos are empty. Uploading any one of
                // them sends the form through validateForm, which then requires all three.
                submitForm();
                return;
            }
            if (validateForm()) {
                submitForm();
            }
        }
    }

    /**
     * Returns false and shows a toast at the first missing item, checked in order: licence image
     * and MCC (types other than 100 only), then the gate, inside and cashier-desk photos.
     */
    public final boolean validateForm() {
        if (mMerchantType != 100) {
            if (TextUtils.isEmpty(mLicensePic)) {
                showToast("请上传营业执照信息");
                return false;
            }
            // Selects the MCC field by the same "> 100" rule that submitForm uses for mcc_code.
            if (TextUtils.isEmpty(mMerchantType > 100 ? mMccCodeOther : mMccCode)) {
                showToast("请选择行业类别");
                return false;
            }
        }

        if (TextUtils.isEmpty(mShopGatePic)) {
            showToast("请上传店铺门头照");
            return false;
        }
        if (TextUtils.isEmpty(mShopInsidePic)) {
            showToast("请上传店铺内景照");
            return false;
        }
        if (TextUtils.isEmpty(mCashierDeskPic)) {
            showToast("请上传店铺收银照");
            return false;
        }

        return true;
    }

    /**
     * Builds one flat map for updateCompanyPictures. It holds the photo paths, the MCC of the
     * current group, the type, the licence OCR fields (empty strings when absent) and the cached
     * merchant id. For types other than 100 with rbSettle22 checked, it also holds the ID and
     * extra-image fields.
     */
    public final void submitForm() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("shopDoorImg", mShopGatePic);
        paramsMap.put("shopPanoramicImg", mShopInsidePic);
        paramsMap.put("checkoutCounterImg", mCashierDeskPic);
        paramsMap.put("mcc_code", mMerchantType > 100 ? mMccCodeOther : mMccCode);
        paramsMap.put("merchantType", mMerchantType);

        paramsMap.put("licenseName", mLicenseResult != null && mLicenseResult.getLicenseName() != null ? mLicenseResult.getLicenseName() : "");
        paramsMap.put("licenseImg", mLicensePic != null ? mLicensePic : "");
        paramsMap.put("licenseRegNo", mLicenseResult != null && mLicenseResult.getLicenseRegNo() != null ? mLicenseResult.getLicenseRegNo() : "");
        paramsMap.put("license_reg_time", mLicenseResult != null && mLicenseResult.getLicense_reg_time() != null ? mLicenseResult.getLicense_reg_time() : "");
        paramsMap.put("license_valid_time", mLicenseResult != null && mLicenseResult.getLicense_valid_time() != null ? mLicenseResult.getLicense_valid_time() : "");
        paramsMap.put("license_address", mLicenseResult != null && mLicenseResult.getLicense_address() != null ? mLicenseResult.getLicense_address() : "");
        // The merchant id falls back to an empty string when the cache holds no value yet.
        String merchantId = "";
        LiveData<MerchantInfo> merchantInfoLiveData = AppCache.MerchantCache.getInstance().getMerchantInfo();
        if (merchantInfoLiveData != null && merchantInfoLiveData.getValue() != null && merchantInfoLiveData.getValue().getMerchantId() != null) {
            merchantId = merchantInfoLiveData.getValue().getMerchantId();
        }
        paramsMap.put("merchantId", merchantId);

        if (mMerchantType != 100) {
            // The ID-related keys are added only in this case. Otherwise the request leaves them
            // out entirely rather than sending empty values.
            if (((RadioButton) findCachedViewById(R.id.rbSettle22)).isChecked()) {
                paramsMap.put("isSelf", ((RadioButton) findCachedViewById(R.id.rbSettle11)).isChecked());
                paramsMap.put("oAcctFrontImg", mPersonAcctFront);
                paramsMap.put("oAcctBackImg", mPersonAcctBack);
                paramsMap.put("businessScope", mBusinessScope);
                paramsMap.put("oPrivateAuthImg", mPrivateAuthImg);
                paramsMap.put("oPersonAcctValidRange", mPersonAcctValidRange);
                paramsMap.put("oPersonAcctNo", mPersonAcctNo);
                paramsMap.put("oPersonName", mPersonName);
            }
        }


        showLoading("提交中");
        Observable observable = AuthNetWork.getAuthApi().updateCompanyPictures(RequestFactory.buildRequestBody(paramsMap));
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> t) {
                if (t.isSuccessResult()) {
                    showToast("提交成功");
                    // On success the merchant cache is cleared and the activity finishes. A failed
                    // result leaves the screen open with the entered data intact.
                    AppCache.MerchantCache.getInstance().clear();
                    finish();
                }
            }
        });
    }

    /**
     * Sends the uploaded licence path and the cached merchant id to OCR. On success it stores the
     * result, takes the licence image path from the response rather than the uploaded path, and
     * fills the licence views.
     */
    public final void recognizeLicense(String filePath) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("filepath", filePath);
        LiveData<MerchantInfo> merchantInfoLiveData = AppCache.MerchantCache.getInstance().getMerchantInfo();
        paramsMap.put("merchantId", merchantInfoLiveData != null && merchantInfoLiveData.getValue() != null && merchantInfoLiveData.getValue().getMerchantId() != null ? merchantInfoLiveData.getValue().getMerchantId() : "");

        showLoading("识别中");
        Observable<ResponseInfo<LicenseOrcResult>> observable = AuthNetWork.getAuthApi().ocrBizLicense(RequestFactory.buildRequestBody(paramsMap));
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<LicenseOrcResult>>(this) {
            @Override
            public void onNext(ResponseInfo<LicenseOrcResult> t) {
                if (t.isSuccessResult()) {
                    setLicenseResult(t.getData());
                    setLicensePic(t.getData().getLicenseImg());
                    fillLicenseInfo(t.getData());
                }
            }
        });
    }

    /**
     * Server OCR for one side of an ID card, with type sent as the constant 300. The front fills
     * the number and name, and the back fills the validity period, overwriting any values from the
     * widget's own OCR callback.
     */
    public final void recognizeIdCard(String filePath, boolean isFront) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("filepath", filePath);
        paramsMap.put("isFront", isFront);
        paramsMap.put("type", 300);
        Observable<ResponseInfo<IdCardResult>> observable = AuthNetWork.getAuthApi().ocrIdCard(RequestFactory.buildRequestBody(paramsMap));
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<IdCardResult>>() {
            @Override
            public void onNext(ResponseInfo<IdCardResult> t) {
                if (t.isSuccessResult()) {
                    if (isFront) {
                        setPersonAcctNo(t.getData().getIdcard());
                        setPersonName(t.getData().getName());
                    } else {
                        setPersonAcctValidRange(t.getData().getValidDate());
                    }
                }
            }
        });
    }

    /**
     * Only stores the value. Callers run updateBusinessTypeUi afterwards to restyle, as the
     * observer and fillStepData do.
     */
    public final void setMerchantType(int merchantType) {
        mMerchantType = merchantType;
    }

    /**
     * Stores the path that is submitted as licenseImg and checked by validateForm.
     */
    public final void setLicensePic(String licensePic) {
        mLicensePic = licensePic;
    }

    public final void setLicenseResult(LicenseOrcResult licenseResult) {
        mLicenseResult = licenseResult;
    }

    public final void setForceUpdate3Pictures(boolean forceUpdate3Pictures) {
        mForceUpdate3Pictures = forceUpdate3Pictures;
    }

    public final void setMccCodeOther(String mMccCodeOther) {
        this.mMccCodeOther = mMccCodeOther;
    }

    public final void setMccCode(String mMccCode) {
        this.mMccCode = mMccCode;
    }

    public final void setShopGatePic(String mShopGatePic) {
        this.mShopGatePic = mShopGatePic;
    }

    public final void setShopInsidePic(String mShopInsidePic) {
        this.mShopInsidePic = mShopInsidePic;
    }

    public final void setCashierDeskPic(String mCashierDeskPic) {
        this.mCashierDeskPic = mCashierDeskPic;
    }

    public final void setPersonName(String mPersonName) {
        this.mPersonName = mPersonName;
    }

    public final void setPersonAcctNo(String mPersonAcctNo) {
        this.mPersonAcctNo = mPersonAcctNo;
    }

    public final void setPersonAcctValidRange(String mPersonAcctValidRange) {
        this.mPersonAcctValidRange = mPersonAcctValidRange;
    }

    public final void setPersonAcctFront(String mPersonAcctFront) {
        this.mPersonAcctFront = mPersonAcctFront;
    }

    public final void setPersonAcctBack(String mPersonAcctBack) {
        this.mPersonAcctBack = mPersonAcctBack;
    }

    public final void setPrivateAuthImg(String mPrivateAuthImg) {
        this.mPrivateAuthImg = mPrivateAuthImg;
    }

    /**
     * Read by the MCC picker callback to choose which MCC field receives the pick.
     */
    public final int getMerchantType() {
        return mMerchantType;
    }

    // 缓存 findViewById 的结果
    public View findCachedViewById(int id) {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result from findViewById is also stored, but because get then returns null again,
        // the next call repeats the lookup.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
