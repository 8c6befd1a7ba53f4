/*
 * Creates one AuthApi from the shared Retrofit instance on the first getService call and returns
 * that instance on later calls.
 */
package auth.net;

import auth.net.api.AuthApi;
import app.net.RetrofitFactory;

public class ApiServiceHolder {

    public static AuthApi service;

    public static AuthApi getService() {
        if (service == null) {
            service = RetrofitFactory.getRetrofit().create(AuthApi.class);
        }
        return service;
    }
}
