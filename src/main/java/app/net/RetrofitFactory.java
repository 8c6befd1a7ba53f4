/*
 * Lazily builds one Retrofit instance on the shared HttpClient.okHttpClient and AppConfig.baseUrl,
 * so every service gets the same interceptors, cache, Gson converter and RxJava2 adapter.
 */
package app.net;

import app.base.AppConfig;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    /**
     * These factories are read only when getRetrofit first builds the instance; replacing them
     * afterwards has no effect.
     */
    public static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();
    public static Converter.Factory converterFactory = GsonConverterFactory.create();
    public static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(HttpClient.okHttpClient)
                    .baseUrl(AppConfig.baseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
        }
        return retrofit;
    }
}
