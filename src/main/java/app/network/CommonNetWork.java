package app.network;

import app.net.RetrofitFactory;
import app.network.api.CommonApi;

public class CommonNetWork {

    public static CommonApi commonApi;

    public static CommonApi getCommonApi() {
        if (commonApi == null) {
            commonApi = RetrofitFactory.getRetrofit().create(CommonApi.class);
        }
        return commonApi;
    }
}
