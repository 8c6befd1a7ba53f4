/*
 * Builds a FaceService from the shared Retrofit on first call and reuses it while the static field
 * stays non-null.
 */
package app.face.api;

import app.net.RetrofitFactory;
import app.face.service.FaceService;

public class FaceServiceHolder {

    public static FaceService instance;

    public static FaceService getInstance() {
        if (instance == null) {
            instance = RetrofitFactory.getRetrofit().create(FaceService.class);
        }
        return instance;
    }
}
