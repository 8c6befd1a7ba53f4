/*
 * Shows a merchant's onboarding details for review and submits them for audit. On create it
 * fetches the saved step results and fills the preview rows. It also stores the short name,
 * channel type, MCC code, city and merchant type, then looks up the MCC category and a merchant
 * name from them. Tapping the audit view either submits at once or, for merchant type 100, first
 * opens a popup that may change the short name or MCC. If the commit answer has code 12000, the
 * screen fetches business license data, draws it to a bitmap on a worker thread, uploads the image
 * and submits again with the license fields.
 */
package com.galbevo.auth.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.AuthCommitBean;
import com.galbevo.auth.entity.BusinessLicense;
import com.galbevo.auth.entity.BusinessLicenseBean;
import com.galbevo.auth.entity.MccBeanResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import auth.net.ApiServiceHolder;
import app.auth.popup.ShopNamePopup;
import app.base.core.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.base.util.CallUtil;
import app.base.util.TimeUtil;
import com.galbevo.commonbusiness.cache.AppCache;
import app.resource.ImageUploader;
import app.resource.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PreviewActivity extends BaseActivity {
   /**
    * Created on first use by findCachedView; maps a view id to the view found for it, so repeated
    * lookups skip findViewById.
    */
   public HashMap viewCache;
   /**
    * Path returned by the license image upload; it is sent as multiplexLicenseImg only when
    * creditNo is non-empty.
    */
   public String filePath = "";
   /**
    * Filled from the license data when the license bitmap is drawn; while it is empty, submitAudit
    * leaves out both license params.
    */
   public String creditNo = "";
   /**
    * Message of the last commit answer, kept so the license-fetch branch can show it on the
    * failure result screen.
    */
   public String errorMsg = "";
   public String shortName = "";
   public String cityName = "";
   public String mccCode = "";
   public String merchantName = "";
   public String channelType = "";
   /**
    * Starts at 100 and is replaced in fillStepInfo by the server's merchant type id, or 0 when
    * none is given. 100 routes the audit tap through the popup. In the MCC lookups, values above
    * 100 are sent as 200 and all others as 100.
    */
   public int merchantType = 100;
   /**
    * Created in onCreate; it shows the shop name dialog and receives the MCC full name found by
    * findMccId.
    */
   public ShopNamePopup presenter;
   public Dialog loadingDialog;
   public Disposable disposable;

   public final void onCommitResult(AuthCommitBean bean) {
   }

   /**
    * Builds the commit request from the current fields, posts it, and routes the answer to
    * success, license retry or failure.
    */
   public final void submitAudit() {
      this.showLoading();
      HashMap<String, Object> params = new HashMap<>();
      CharSequence text = this.creditNo;
      boolean isEmpty;
      if (text != null && text.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // The license fields go out only after createLicenseBitmap has set creditNo, which happens
      // on the retry after code 12000; filePath then holds the uploaded image path.
      if (!isEmpty) {
         params.put("multiplexLicenseImg", this.filePath);
         params.put("multiplexLicenseNo", this.creditNo);
      }

      text = this.shortName;
      if (text != null && text.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // An empty short name is left out of the request rather than sent blank.
      if (!isEmpty) {
         params.put("shortName", this.shortName);
      }

      // The mcc key is always present, as an empty string when neither the license nor the popup
      // supplied a code.
      params.put("mcc", this.mccCode);
      Observable observable = ApiServiceHolder.getService().commitAuth(RequestFactory.buildRequestBody(params));
      RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<AuthCommitBean>>(this, false) {
         @Override
         public void onNext(ResponseInfo<AuthCommitBean> t) {
            PreviewActivity.this.onCommitResult(t.getData());
            // A null message is stored as an empty string, so this path never puts null into
            // errorMsg.
            String msg = t.getMsg();
            String message;
            if (msg == null) {
               message = "";
            } else {
               message = msg;
            }

            PreviewActivity.this.setErrorMsg(message);
            // On success the result code is set and the result screen gets its details from the
            // answer data; this screen is not finished here.
            if (t.isSuccessResult()) {
               PreviewActivity.this.hideLoading();
               // The app cache is cleared only after the result screen
               // has been started.
               PreviewActivity.this.setResult(RESULT_OK);
               Intent intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
               intent.putExtra("isSuccess", true);
               intent.putExtra("tips", t.getData().getTips());
               intent.putExtra("bindMsg", t.getData().getBindMsg());
               intent.putExtra("channelType", PreviewActivity.this.getChannelType());
               intent.putExtra("bindStatus", t.getData().getBindStatus());
               intent.putExtra("status", t.getData().getStatus());
               PreviewActivity.this.startActivity(intent);
               AppCache.Companion.getInstance().clear();
            } else if (t.getCode() == 12000) {
               PreviewActivity.this.loadBusinessLicense();
            } else {
               Intent intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
               intent.putExtra("isSuccess", false);
               intent.putExtra("errorMsg", t.getMsg());
               PreviewActivity.this.startActivity(intent);
               PreviewActivity.this.finish();
            }

         }
      });
   }

   // Renders the business license layout off-screen and returns it as a bitmap.
   public final Bitmap createLicenseBitmap(BusinessLicenseBean businessLicenseBean) {
      // Setting creditNo here is what makes the next submitAudit include multiplexLicenseNo and
      // multiplexLicenseImg.
      this.creditNo = businessLicenseBean.getCreditNo();
      Bitmap bitmap = null;
      // The layout is inflated with no parent, so it is never attached or laid out by the window;
      // it is measured and laid out by hand below.
      View item = LayoutInflater.from(this).inflate(R.layout.auth_business_license_view_new, null);
      RelativeLayout llBusiness = (RelativeLayout)item.findViewById(R.id.llBusiness);
      TextView tvCreditNo = (TextView)item.findViewById(R.id.tvCreditNo);
      TextView tvLicenseName = (TextView)item.findViewById(R.id.tvLicenseName);
      TextView tvLicenseType = (TextView)item.findViewById(R.id.tvLicenseType);
      TextView tvLicenseAddress = (TextView)item.findViewById(R.id.tvLicenseAddress);
      TextView tvLicenseOpenName = (TextView)item.findViewById(R.id.tvLicenseOpenName);
      TextView tvLicenseTime = (TextView)item.findViewById(R.id.tvLicenseTime);
      TextView tvLicenseScope = (TextView)item.findViewById(R.id.tvLicenseScope);
      TextView tvRegisterAuth = (TextView)item.findViewById(R.id.tvRegisterAuth);
      TextView tvExplain1 = (TextView)item.findViewById(R.id.tvExplain1);
      TextView tvSignText = (TextView)item.findViewById(R.id.tvSignText);
      TextView tvLicenseCapi = (TextView)item.findViewById(R.id.tvLicenseCapi);
      TextView tvLicenseTimeEnd = (TextView)item.findViewById(R.id.tvLicenseTimeEnd);
      TextView tvChangeTitle1 = (TextView)item.findViewById(R.id.tvChangeTitle1);
      TextView tvYear = (TextView)item.findViewById(R.id.tvYear);
      TextView tvMonth = (TextView)item.findViewById(R.id.tvMonth);
      TextView tvDay = (TextView)item.findViewById(R.id.tvDay);
      CharSequence termStart = businessLicenseBean.getTermStart();
      boolean isEmpty;
      if (termStart != null && termStart.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // The start date is cut at fixed positions, so it must be yyyy-MM-dd with at least 10
      // characters; for example, 2015-03-20 gives 2015, 03 and 20.
      if (!isEmpty) {
         tvYear.setText(businessLicenseBean.getTermStart().subSequence(0, 4));
         tvMonth.setText(businessLicenseBean.getTermStart().subSequence(5, 7));
         tvDay.setText(businessLicenseBean.getTermStart().subSequence(8, 10));
      }

      tvRegisterAuth.setText(businessLicenseBean.getBelongOrg());
      tvCreditNo.setText(businessLicenseBean.getCreditNo());
      tvLicenseName.setText(businessLicenseBean.getName());
      tvLicenseType.setText(businessLicenseBean.getEconKind());
      tvLicenseAddress.setText(businessLicenseBean.getAddress());
      tvLicenseOpenName.setText(businessLicenseBean.getOperName());
      tvLicenseTime.setText(TimeUtil.formatDate(businessLicenseBean.getTermStart(), "yyyy-MM-dd", "yyyy年MM月dd日"));
      // An end value equal to 长期 yields the formatted start plus that suffix. Otherwise both dates
      // are reformatted, so 2015-03-20 and 2035-03-19 become 2015年03月20日至2035年03月19日.
      if (Intrinsics.areEqual(businessLicenseBean.getTermEnd(), "长期")) {
         tvLicenseTimeEnd.setText(TimeUtil.formatDate(businessLicenseBean.getTermStart(), "yyyy-MM-dd", "yyyy年MM月dd日") + "至长期");
      } else {
         tvLicenseTimeEnd.setText(TimeUtil.formatDate(businessLicenseBean.getTermStart(), "yyyy-MM-dd", "yyyy年MM月dd日") + "至" + TimeUtil.formatDate(businessLicenseBean.getTermEnd(), "yyyy-MM-dd", "yyyy年MM月dd日"));
      }

      tvExplain1.setText("1、本营业执照于" + TimeUtil.getToday() + "由" + businessLicenseBean.getOperName() + "(法定代表人)留存(打印)");
      tvSignText.setText("2、数字签名：" + (new CallUtil()).generateSignText(84));
      tvLicenseScope.setText(businessLicenseBean.getScope());
      // The four title rows are relabelled and the registered capital filled only when econKind
      // lacks the substring 个体. Otherwise the layout's own titles remain and tvLicenseCapi is left
      // unset.
      if (!StringsKt.contains(businessLicenseBean.getEconKind(), "个体", false)) {
         tvChangeTitle1.setText("注 册 资 本");
         TextView tvChangeTitle2 = (TextView)item.findViewById(R.id.tvChangeTitle2);
         tvChangeTitle2.setText("成 立 日 期");
         TextView tvChangeTitle3 = (TextView)item.findViewById(R.id.tvChangeTitle3);
         tvChangeTitle3.setText("住       所");
         TextView tvChangeTitle4 = (TextView)item.findViewById(R.id.tvChangeTitle4);
         tvChangeTitle4.setText("法定代表人");
         tvLicenseCapi.setText(businessLicenseBean.getRegCapiDesc());
      }

      Window window = this.getWindow();
      View decorView = window.getDecorView();
      // The license is measured at exactly the window's
      // size. The decor view must already have a non-zero size, because a zero measured width or
      // height makes createBitmap throw.
      int widthSpec = View.MeasureSpec.makeMeasureSpec(decorView.getWidth(), View.MeasureSpec.EXACTLY);
      window = this.getWindow();
      decorView = window.getDecorView();
      item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(decorView.getHeight(), View.MeasureSpec.EXACTLY));
      // The bitmap takes the measured size of llBusiness, not of the whole inflated item.
      bitmap = Bitmap.createBitmap(llBusiness.getMeasuredWidth(), llBusiness.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // The detached view has no bounds until this layout call places it at the origin; without
      // it, draw would paint nothing useful onto the canvas.
      llBusiness.layout(0, 0, llBusiness.getMeasuredWidth(), llBusiness.getMeasuredHeight());
      llBusiness.draw(canvas);
      return bitmap;
   }

   /**
    * Shows loading and fetches the saved onboarding steps; only a successful answer fills the
    * screen.
    */
   public final void loadStepResult() {
      this.showLoading();
      Observable observable = ApiServiceHolder.getService().upInfo(RequestFactory.buildEmptyRequestBody());
      RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<StepResult>>(this) {
         @Override
         public void onNext(ResponseInfo<StepResult> t) {
            if (t.isSuccessResult()) {
               PreviewActivity.this.fillStepInfo(t.getData());
            }

         }
      });
   }

   /**
    * Does nothing for null info. The nested step objects, province, city, device type and channel
    * type are read without checks, so a null among them throws a NullPointerException.
    */
   public final void fillStepInfo(StepResult info) {
      if (info != null) {
         TextView tvName = (TextView)this.findCachedView(R.id.tvName);
         tvName.setText(info.getStepOne().getRealName());
         TextView tvIdCardNo = (TextView)this.findCachedView(R.id.tvIdCardNo);
         tvIdCardNo.setText(info.getStepOne().getIdCardNo());
         TextView tvCity = (TextView)this.findCachedView(R.id.tvCity);
         // Province and city names are joined with no separator.
         tvCity.setText(info.getStepOne().getBizProv().getName() + info.getStepOne().getBizCity().getName());
         TextView tvAddress = (TextView)this.findCachedView(R.id.tvAddress);
         tvAddress.setText(info.getStepOne().getAddressDetail());
         TextView tvBankCardNo = (TextView)this.findCachedView(R.id.tvBankCardNo);
         tvBankCardNo.setText(info.getStepTwo().getSettleCardNo());
         TextView tvBranchBankName = (TextView)this.findCachedView(R.id.tvBranchBankName);
         tvBranchBankName.setText(info.getStepTwo().getBankName());
         TextView tvDeviceType = (TextView)this.findCachedView(R.id.tvDeviceType);
         tvDeviceType.setText(info.getStepFour().getDeviceType().getName());
         TextView tvDeviceSn = (TextView)this.findCachedView(R.id.tvDeviceSn);
         tvDeviceSn.setText(info.getStepFour().getSn());
         TextView tvDeviceChannel = (TextView)this.findCachedView(R.id.tvDeviceChannel);
         tvDeviceChannel.setText(info.getChannelTypeName());
         // These fields feed later steps: submitAudit reads shortName and mccCode, and the popup
         // reads shortName, channelType and cityName.
         this.shortName = info.getStepFour().getShorName();
         this.channelType = String.valueOf(info.getChannelType().getId());
         // When stepTwo has no license, the current mccCode is kept instead of being cleared.
         this.mccCode = info.getStepTwo().getBusinessLicense() != null ? info.getStepTwo().getBusinessLicense().getMccCode() : this.mccCode;
         this.cityName = info.getStepOne().getBizCity().getName();
         TextView shopTv1 = (TextView)this.findCachedView(R.id.shopTv1);
         CommonEnum type = info.getMerchantType();
         String missingValue = null;
         String value;
         if (type != null) {
            value = type.getName();
         } else {
            value = null;
         }

         shopTv1.setText(value);
         type = info.getMerchantType();
         // merchantType must be set before findMccId runs, because that call reads it to pick the
         // request type.
         this.merchantType = type != null ? type.getId() : 0;
         BusinessLicense businessLicense = info.getStepTwo().getBusinessLicense();
         if (businessLicense != null) {
            value = businessLicense.getMccCode();
         } else {
            value = null;
         }

         // With no license the code passed is null. No string from String.valueOf can equal null,
         // so no MCC entry matches and no merchant name is loaded.
         this.findMccId(value);
         type = info.getMerchantType();
         // Type 100 shows the legal person's name in the second shop row and hides both store
         // rows.
         if (type != null && type.getId() == 100) {
            TextView tvShopTip = (TextView)this.findCachedView(R.id.tvShopTip);
            tvShopTip.setText("法人姓名");
            TextView shopTv2 = (TextView)this.findCachedView(R.id.shopTv2);
            shopTv2.setText(info.getStepOne().getRealName());
            RelativeLayout rlStore1 = (RelativeLayout)this.findCachedView(R.id.rlStore1);
            rlStore1.setVisibility(View.GONE);
            RelativeLayout rlStore2 = (RelativeLayout)this.findCachedView(R.id.rlStore2);
            rlStore2.setVisibility(View.GONE);
         } else {
            RelativeLayout rlSettleType = (RelativeLayout)this.findCachedView(R.id.rlSettleType);
            rlSettleType.setVisibility(View.VISIBLE);
            BusinessLicense license = info.getStepTwo().getBusinessLicense();
            Boolean isSelf;
            if (license != null) {
               isSelf = license.isSelf();
            } else {
               isSelf = null;
            }

            // A null isSelf is treated the same as false.
            if (isSelf != null && isSelf) {
               TextView tvSettleType = (TextView)this.findCachedView(R.id.tvSettleType);
               tvSettleType.setText("法人对私");
            } else {
               TextView tvSettleType = (TextView)this.findCachedView(R.id.tvSettleType);
               tvSettleType.setText("非法人对私");
            }

            TextView shopTv2 = (TextView)this.findCachedView(R.id.shopTv2);
            license = info.getStepTwo().getBusinessLicense();
            if (license != null) {
               value = license.getBusinessLicenseName();
            } else {
               value = null;
            }

            shopTv2.setText(value);
            TextView shopTv3 = (TextView)this.findCachedView(R.id.shopTv3);
            license = info.getStepTwo().getBusinessLicense();
            if (license != null) {
               value = license.getBusinessLicenseNo();
            } else {
               value = null;
            }

            shopTv3.setText(value);
            TextView shopTv4 = (TextView)this.findCachedView(R.id.shopTv4);
            StringBuilder builder = new StringBuilder();
            license = info.getStepTwo().getBusinessLicense();
            if (license != null) {
               value = license.getBusinessLicenseStartDate();
            } else {
               value = null;
            }

            // StringBuilder appends a null reference as the text null, so a missing license shows
            // as null - null.
            builder = builder.append(value).append(" - ");
            license = info.getStepTwo().getBusinessLicense();
            if (license != null) {
               value = license.getBusinessLicenseEndDate();
            } else {
               value = missingValue;
            }

            shopTv4.setText(builder.append(value).toString());
         }
      }

   }

   /**
    * Lists the top-level MCC entries under parent 9999 for the merchant type group. For example,
    * merchantType 200 sends 200, while 100 or 0 sends 100. Every entry whose mcc text equals
    * mccCode sets the popup's full name and triggers a child lookup, so duplicate matches cause
    * several lookups.
    */
   public final void findMccId(String mccCode) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("parent", "9999");
      int currentType = this.merchantType;
      int requestType;
      if (currentType > 100) {
         requestType = 200;
      } else {
         requestType = 100;
      }

      params.put("merchantType", requestType);
      Observable observable = ApiServiceHolder.getService().getMerchantMcc(RequestFactory.buildRequestBody(params));
      RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
         @Override
         public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
            if (t.isSuccessResult()) {
               for (MerchantMccBean bean : t.getData()) {
                  if (Intrinsics.areEqual(String.valueOf(bean.getMcc()), mccCode)) {
                     ShopNamePopup popup = PreviewActivity.this.getPresenter();
                     if (popup != null) {
                        popup.setMccFullName(bean.getName());
                     }

                     // The matched entry's id becomes the parent for the next query.
                     PreviewActivity.this.loadMerchantsByParent(String.valueOf(bean.getId().intValue()));
                  }
               }
            }

         }
      });
   }

   /**
    * Queries the MCC children of the given parent and keeps the first entry's name as
    * merchantName. The popup shows that name, and it is appended to shortName on commit.
    */
   public final void loadMerchantsByParent(String parent) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("parent", parent);
      int currentType;
      // A merchantType of 0 omits the merchantType param entirely, unlike findMccId, which sends
      // 100 for it.
      if (this.merchantType != 0) {
         currentType = this.merchantType;
         int requestType;
         if (currentType > 100) {
            requestType = 200;
         } else {
            requestType = 100;
         }

         params.put("merchantType", requestType);
      }

      CharSequence channel = this.channelType;
      boolean isEmpty = channel == null || channel.length() == 0;
      if (!isEmpty) {
         params.put("channelType", this.channelType);
      }

      Observable observable = ApiServiceHolder.getService().getMerchantMcc(RequestFactory.buildRequestBody(params));
      RxUtils.subscribe(observable, new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
         @Override
         public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
            // An empty list leaves merchantName unchanged.
            if (t.isSuccessResult() && !(t.getData().size() <= 0)) {
               String name = t.getData().get(0).getName();
               PreviewActivity.this.setMerchantName(name);
            }

         }
      });
   }

   public final void loadStepInfo() {
      this.loadStepResult();
   }

   /**
    * Runs only after a commit answer with code 12000; it fetches the license data needed for the
    * retry.
    */
   public final void loadBusinessLicense() {
      Observable observable = ApiServiceHolder.getService().getBusinessLicense(RequestFactory.buildEmptyRequestBody());
      RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<BusinessLicenseBean>>(this, false) {
         @Override
         public void onNext(ResponseInfo<BusinessLicenseBean> t) {
            boolean isEmpty;
            Intent intent;
            if (t.isSuccessResult()) {
               if (t.getData() == null) {
                  isEmpty = true;
               } else {
                  isEmpty = false;
               }

               // A null body and a failed answer both hide loading and open the failure result
               // screen with the stored commit message, but this screen stays open.
               if (isEmpty) {
                  PreviewActivity.this.hideLoading();
                  intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                  intent.putExtra("isSuccess", false);
                  intent.putExtra("errorMsg", PreviewActivity.this.getErrorMsg());
                  PreviewActivity.this.startActivity(intent);
               } else {
                  // Render and upload the license image off the main thread.
                  (new Thread(new Runnable() {
                     @Override
                     public final void run() {
                        // Both the rendering and the upload call run on this worker thread; the
                        // upload result is delivered back on the main thread by
                        // uploadLicenseImage.
                        Bitmap bmp = PreviewActivity.this.createLicenseBitmap(t.getData());
                        PreviewActivity.this.uploadLicenseImage(bmp);
                     }
                  })).start();
               }
            } else {
               PreviewActivity.this.hideLoading();
               intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
               intent.putExtra("isSuccess", false);
               intent.putExtra("errorMsg", PreviewActivity.this.getErrorMsg());
               PreviewActivity.this.startActivity(intent);
            }

         }
      });
   }

   /**
    * Uploads the rendered license and observes the answer on the main thread. On success it stores
    * the returned path and calls submitAudit, which now carries the license fields. A failed
    * answer only hides loading, and no result screen is opened.
    */
   public final void uploadLicenseImage(Bitmap bitmap) {
      ImageUploader.uploadBitmap(this, bitmap, 1600).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ResponseInfo<UploadImgBackBean>>(this, false) {
         @Override
         public void onNext(ResponseInfo<UploadImgBackBean> t) {
            PreviewActivity.this.hideLoading();
            if (t.isSuccessResult()) {
               PreviewActivity.this.setFilePath(t.getData().getFilepath());
               PreviewActivity.this.submitAudit();
            } else {
               PreviewActivity.this.hideLoading();
            }

         }

         @Override
         public void onError(Throwable e) {
            // Loading is hidden before the base observer handles the error.
            PreviewActivity.this.hideLoading();
            super.onError(e);
         }
      });
   }

   public final String getErrorMsg() {
      return this.errorMsg;
   }

   public final void setErrorMsg(String errorMsg) {
      this.errorMsg = errorMsg;
   }

   public final String getChannelType() {
      return this.channelType;
   }

   public final void setMccCode(String mccCode) {
      this.mccCode = mccCode;
   }

   public final String getMerchantName() {
      return this.merchantName;
   }

   public final void setMerchantName(String merchantName) {
      this.merchantName = merchantName;
   }

   public final ShopNamePopup getPresenter() {
      return this.presenter;
   }

   public final void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public final String getShortName() {
      return this.shortName;
   }

   public final void setShortName(String shortName) {
      this.shortName = shortName;
   }

   /**
    * Any view other than tvAudit closes the screen. For merchantType other than 100, the audit is
    * submitted directly.
    */
   public final void onClick(View v) {
      if (v.getId() == R.id.tvAudit) {
         if (this.merchantType != 100) {
            this.submitAudit();
         } else {
            // For type 100, the popup is given channelType as its shop name and merchantName as
            // the selection, then shown with the city and short name.
            if (this.presenter != null) {
               ShopNamePopup popup = this.presenter;
               popup.setShopName(this.channelType);
            }

            ShopNamePopup popup = this.presenter;
            if (popup != null) {
               popup.setSelectedName(this.merchantName);
            }

            popup = this.presenter;
            if (popup != null) {
               popup.showWithShopName(this.cityName, this.shortName, new Function1<MccBeanResult, Unit>() {
                  @Override
                  public Unit invoke(MccBeanResult it) {
                     if (it.getCommit()) {
                        // On commit the merchant name is appended to the short name; for example,
                        // short name Lin and merchant name Noodles give LinNoodles.
                        PreviewActivity.this.setShortName(PreviewActivity.this.getShortName() + PreviewActivity.this.getMerchantName());
                        PreviewActivity.this.submitAudit();
                     } else {
                        // Otherwise a non-empty id replaces mccCode. The name always replaces
                        // shortName, becoming the text null when the name is null.
                        CharSequence id = it.getId();
                        boolean isEmpty;
                        if (id != null && id.length() != 0) {
                           isEmpty = false;
                        } else {
                           isEmpty = true;
                        }

                        if (!isEmpty) {
                           PreviewActivity.this.setMccCode(String.valueOf(it.getId()));
                        }

                        PreviewActivity.this.setShortName(String.valueOf(it.getName()));
                        PreviewActivity.this.submitAudit();
                     }

                     return Unit.INSTANCE;
                  }
               });
            }
         }
      } else {
         this.finish();
      }

   }

   /**
    * The presenter is created before loadStepInfo, because findMccId's answer writes the MCC name
    * into it.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.auth_activity_preview);
      this.setStatusBar(R.color.common_bg_white, true);
      this.setTitleBar(true, "商户基本信息");
      this.presenter = new ShopNamePopup(this);
      this.loadStepInfo();
   }

   @Override
   public void onDestroy() {
      // Dismisses the dialog and disposes the subscription if they are set; both are null-checked
      // since nothing may have set them.
      super.onDestroy();
      Dialog dialog = this.loadingDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      Disposable currentDisposable = this.disposable;
      if (currentDisposable != null) {
         currentDisposable.dispose();
      }

   }

   /**
    * Only views that are actually found stay cached; a null result is stored but found again by
    * findViewById on the next call.
    */
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(viewId);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }
}
