/*
 * Declares the merchant authorization endpoints as Retrofit POST calls. Each takes a caller-built
 * RequestBody and returns an RxJava Observable of ResponseInfo. ApiServiceHolder creates the
 * implementation from the shared Retrofit instance, and the paths resolve against its base URL. No
 * request is sent until the Observable is subscribed. Where the server returns a payload,
 * ResponseInfo carries its type so the converter can build it.
 */
package auth.net.api;

import com.galbevo.auth.entity.AuthCommitBean;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.auth.entity.BusinessLicenseBean;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.auth.entity.LicenseOrcResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.auth.entity.QuestionInfoBean;
import com.galbevo.auth.entity.RepeatBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbase.entity.BankCardResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import java.util.ArrayList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {
    /**
     * The raw ResponseInfo here and on the other update and submit calls gives any payload no
     * target type, so callers can rely only on the envelope fields.
     */
    @POST("merchant/update/id_card")
    Observable<ResponseInfo> updateIdCard(@Body RequestBody body);

    @POST("freeze/qoFreezeQuestion")
    Observable<ResponseInfo<QuestionInfoBean>> getFreezeQuestion(@Body RequestBody body);

    @POST("merchant/update/company3Pictures")
    Observable<ResponseInfo> updateCompanyPictures(@Body RequestBody body);

    @POST("merchant/settle_card/modifyV1")
    Observable<ResponseInfo> modifySettleCard(@Body RequestBody body);

    @POST("merchant/settle_card")
    Observable<ResponseInfo<BankInfo>> getSettleCard(@Body RequestBody body);

    /**
     * Steps 1, 2 and 4 share the untyped envelope; only upInfo and commitAuth among the step calls
     * declare typed payloads.
     */
    @POST("merchant/up/v1/step1")
    Observable<ResponseInfo> submitStep1(@Body RequestBody body);

    @POST("merchant/upInfoV1")
    Observable<ResponseInfo<StepResult>> upInfo(@Body RequestBody body);

    @POST("merchant/cert/v2/useable_acct")
    Observable<ResponseInfo<RepeatBean>> checkUsableAccount(@Body RequestBody body);

    @POST("merchant/up/v1/step2")
    Observable<ResponseInfo> submitStep2(@Body RequestBody body);

    @POST("merchant/up/v1/step4")
    Observable<ResponseInfo> submitStep4(@Body RequestBody body);

    @POST("merchant/up/v1/commit")
    Observable<ResponseInfo<AuthCommitBean>> commitAuth(@Body RequestBody body);

    @POST("merchant/cert/trans_card")
    Observable<ResponseInfo> submitTransCard(@Body RequestBody body);

    /**
     * Both find calls wrap their BankInfo results in PagingBean rather than in a plain list.
     */
    @POST("merchant/cert/find_trans_card")
    Observable<ResponseInfo<PagingBean<BankInfo>>> findTransCards(@Body RequestBody body);

    @POST("merchant/cert/credit_card")
    Observable<ResponseInfo> submitCreditCard(@Body RequestBody body);

    @POST("merchant/cert/find_credit_card")
    Observable<ResponseInfo<PagingBean<BankInfo>>> findCreditCards(@Body RequestBody body);

    @POST("merchant/businessLicense/gain")
    Observable<ResponseInfo<BusinessLicenseBean>> getBusinessLicense(@Body RequestBody body);

    /**
     * ocrBankCard and queryBankCardBin share BankCardResult as payload, so one handler can read
     * either result.
     */
    @POST("merchant/ocr/bankCard")
    Observable<ResponseInfo<BankCardResult>> ocrBankCard(@Body RequestBody body);

    @POST("merchant/ocr/idCard")
    Observable<ResponseInfo<IdCardResult>> ocrIdCard(@Body RequestBody body);

    @POST("merchant/ocr/biz/license")
    Observable<ResponseInfo<LicenseOrcResult>> ocrBizLicense(@Body RequestBody body);

    /**
     * The MerchantMccBean list matches the item type that MccAdapter displays.
     */
    @POST("merchant/mcc")
    Observable<ResponseInfo<ArrayList<MerchantMccBean>>> getMerchantMcc(@Body RequestBody body);

    @POST("merchant/bank_card_bin")
    Observable<ResponseInfo<BankCardResult>> queryBankCardBin(@Body RequestBody body);
}
