package app.network;

import app.network.api.ApiService;

public class NewPayWork {

    /** The app's ApiService, under the name its settle-entry callers use. */
    public static ApiService getNewPayapi() {
        return ApiServiceHolder.getService();
    }
}
