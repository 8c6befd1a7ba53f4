/*
 * Lazily creates one ApiService from RetrofitFactory's Retrofit and caches it in a public static
 * field that callers can reassign.
 */
package app.network;

import app.net.RetrofitFactory;
import app.network.api.ApiService;

public class ApiServiceHolder {

    public static ApiService service;

    public static ApiService getService() {
        if (service == null)
            service = RetrofitFactory.getRetrofit().create(ApiService.class);
        return service;
    }
}
