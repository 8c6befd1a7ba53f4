/*
 * Holds the shared CommonApi. getCommonApi creates it from RetrofitFactory's Retrofit on first use
 * and keeps it in a public static field. The eagerly built singleton forwards getMerchantInfo to
 * it.
 */
package app.network;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.net.RetrofitFactory;
import app.network.api.CommonApi;
import io.reactivex.Observable;
import okhttp3.RequestBody;

public class CommonNetWork {

    public static CommonApi commonApi;

    private static final CommonNetWork instance = new CommonNetWork();

    public static CommonApi getCommonApi() {
        // The proxy is created once and then reused by every caller. Assigning commonApi directly
        // replaces it for all of them.
        if (commonApi == null) {
            commonApi = RetrofitFactory.getRetrofit().create(CommonApi.class);
        }
        return commonApi;
    }

    public static CommonNetWork getInstance() {
        return instance;
    }

    /**
     * The merchant info (merchant/info), as VerifyResultActivity reads it.
     */
    public Observable<ResponseInfo<MerchantInfo>> getMerchantInfo(RequestBody body) {
        return getCommonApi().getMerchantInfo(body);
    }
}
