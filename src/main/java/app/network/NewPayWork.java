package app.network;

import app.network.api.ApiService;

/**
 * The newpay API, which is the app's ApiService.
 */
public class NewPayWork {

    public static ApiService getNewPayapi() {
        return ApiServiceHolder.getService();
    }
}
