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

import k.a.l_2;

import o.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Merchant auth endpoints. Every call is a POST carrying the whole request in one body object.
 * Results come wrapped in ResponseInfo, left untyped where the endpoint declares no payload.
 */
public interface AuthApi {
    @POST("merchant/update/id_card")
    l_2<ResponseInfo> updateIdCard(@Body c0 bodyString);

    @POST("freeze/qoFreezeQuestion")
    l_2<ResponseInfo<QuestionInfoBean>> getFreezeQuestion(@Body c0 bodyString);

    @POST("merchant/update/company3Pictures")
    l_2<ResponseInfo> updateCompanyPictures(@Body c0 bodyString);

    @POST("merchant/settle_card/modifyV1")
    l_2<ResponseInfo> modifySettleCard(@Body c0 bodyString);

    @POST("merchant/settle_card")
    l_2<ResponseInfo<BankInfo>> getSettleCard(@Body c0 bodyString);

    /**
     * Steps 1, 2 and 4 each have their own endpoint; no step 3 is declared here.
     */
    @POST("merchant/up/v1/step1")
    l_2<ResponseInfo> submitStep1(@Body c0 bodyString);

    @POST("merchant/upInfoV1")
    l_2<ResponseInfo<StepResult>> upInfo(@Body c0 bodyString);

    @POST("merchant/cert/v2/useable_acct")
    l_2<ResponseInfo<RepeatBean>> checkUsableAccount(@Body c0 bodyString);

    @POST("merchant/up/v1/step2")
    l_2<ResponseInfo> submitStep2(@Body c0 bodyString);

    @POST("merchant/up/v1/step4")
    l_2<ResponseInfo> submitStep4(@Body c0 bodyString);

    @POST("merchant/up/v1/commit")
    l_2<ResponseInfo<AuthCommitBean>> commitAuth(@Body c0 bodyString);

    @POST("merchant/cert/trans_card")
    l_2<ResponseInfo> submitTransCard(@Body c0 bodyString);

    /**
     * Card lists come back as a PagingBean of BankInfo rather than a plain list, as does
     * findCreditCards.
     */
    @POST("merchant/cert/find_trans_card")
    l_2<ResponseInfo<PagingBean<BankInfo>>> findTransCards(@Body c0 bodyString);

    @POST("merchant/cert/credit_card")
    l_2<ResponseInfo> submitCreditCard(@Body c0 bodyString);

    @POST("merchant/cert/find_credit_card")
    l_2<ResponseInfo<PagingBean<BankInfo>>> findCreditCards(@Body c0 bodyString);

    @POST("merchant/businessLicense/gain")
    l_2<ResponseInfo<BusinessLicenseBean>> getBusinessLicense(@Body c0 bodyString);

    @POST("merchant/ocr/bankCard")
    l_2<ResponseInfo<BankCardResult>> ocrBankCard(@Body c0 bodyString);

    @POST("merchant/ocr/idCard")
    l_2<ResponseInfo<IdCardResult>> ocrIdCard(@Body c0 bodyString);

    @POST("merchant/ocr/biz/license")
    l_2<ResponseInfo<LicenseOrcResult>> ocrBizLicense(@Body c0 bodyString);

    @POST("merchant/mcc")
    l_2<ResponseInfo<ArrayList<MerchantMccBean>>> getMerchantMcc(@Body c0 bodyString);

    /**
     * Shares BankCardResult with ocrBankCard, so one response type serves both calls.
     */
    @POST("merchant/bank_card_bin")
    l_2<ResponseInfo<BankCardResult>> queryBankCardBin(@Body c0 bodyString);
}
