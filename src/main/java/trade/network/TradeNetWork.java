package trade.network;

import app.net.RetrofitFactory;

public class TradeNetWork {

    public static TradeApi tradeApi;

    /** The trade service, created on first use. */
    public static TradeApi getTradeApi() {
        if (tradeApi == null) {
            tradeApi = RetrofitFactory.getRetrofit().create(TradeApi.class);
        }
        return tradeApi;
    }
}
