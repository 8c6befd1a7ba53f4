package trade.network.api;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.entity.PageDataBean;
import com.galbevo.trade.entity.QuotaAmountInfo;
import com.galbevo.trade.entity.QuotaRateInfo;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TradeApi {

    /**
     * 账单：一个月的交易，可按状态筛选
     */
    @POST("trade/accountBook")
    Observable<ResponseInfo<PageDataBean>> getAccountBook(@Body RequestBody body);

    /**
     * 已用额度
     */
    @POST("trade/quota/amount")
    Observable<ResponseInfo<QuotaAmountInfo>> getQuotaAmount(@Body RequestBody body);

    /**
     * 费率与额度
     */
    @POST("trade/quota/rate")
    Observable<ResponseInfo<QuotaRateInfo>> getQuotaRate(@Body RequestBody body);
}
