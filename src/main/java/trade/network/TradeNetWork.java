package trade.network;

import app.net.RetrofitFactory;

public class TradeNetWork {

    public static TradeApi tradeApi;

    /** The trade service; its callers name the accessor getAuthApi. */
    public static TradeApi getAuthApi() {
        if (tradeApi == null) {
            tradeApi = RetrofitFactory.getRetrofit().create(TradeApi.class);
        }
        return tradeApi;
    }
}
