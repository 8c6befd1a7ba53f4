package trade.network;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.entity.PageDataBean;
import com.galbevo.trade.entity.QuotaAmountInfo;
import com.galbevo.trade.entity.QuotaRateInfo;
import com.galbevo.trade.entity.TradeInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Bills, quotas and rates. The bodies are RequestFactory bodies; amounts are in fen.
 */
public interface TradeApi {

    /** {month yyyyMM, pageIndex, pageSize, status?}: one page of the month's bills and its success totals. */
    @POST("trade/accountBook")
    Observable<ResponseInfo<PageDataBean>> getAccountBook(@Body RequestBody body);

    /** Card and scan volume used today and this month against their quotas. */
    @POST("trade/quota/amount")
    Observable<ResponseInfo<QuotaAmountInfo>> getQuotaAmount(@Body RequestBody body);

    /** Quotas, rates and the per-channel limit tables. */
    @POST("trade/quota/rate")
    Observable<ResponseInfo<QuotaRateInfo>> getQuotaRate(@Body RequestBody body);

    /** {id, month yyyyMM}: one bill. */
    @POST("trade/detail")
    Observable<ResponseInfo<TradeInfo>> getTradeDetail(@Body RequestBody body);
}
