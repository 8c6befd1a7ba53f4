package com.galbevo.auth.net;

import auth.net.ApiServiceHolder;
import auth.net.api.AuthApi;

/**
 * Entry point to the merchant auth endpoints.
 */
public class AuthNetWork {

    public static AuthApi getAuthApi() {
        return ApiServiceHolder.getService();
    }
}
