package trade.network;

import app.net.RetrofitFactory;
import trade.network.api.TradeApi;

public class TradeNetWork {

    public static TradeApi tradeApi;

    /**
     * The trade API (every caller names the accessor getAuthApi).
     */
    public static TradeApi getAuthApi() {
        if (tradeApi == null) {
            tradeApi = RetrofitFactory.getRetrofit().create(TradeApi.class);
        }
        return tradeApi;
    }
}
