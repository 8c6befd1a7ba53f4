/*
 * Builds the single shared OkHttpClient that RetrofitFactory hands to Retrofit. Each request
 * passes through headerInterceptor first, which adds the auth token and User-Agent, forces cache
 * reads when offline, optionally rewrites the host, and then rewrites the response's
 * Cache-Control. A logging interceptor runs after it, and Stetho watches the network layer. Static
 * fields initialize in declaration order, so the cache and the interceptor exist before the static
 * block builds the client.
 */
package app.net;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.base.core.BaseApplication;
import app.base.util.AppUtils;
import app.base.util.LogUtils;
import app.base.util.NetworkUtil;
import app.base.util.SpUtils;
import app.base.util.StoragePathUtil;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {
    public static File responseCacheDir = new File(StoragePathUtil.getStorageDir(), "responses");
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes is the most this response cache may hold on disk under
     * responseCacheDir.
     */
    public static Cache responseCache = new Cache(responseCacheDir, 10 * 1024 * 1024);
    public static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // addHeader appends, so a request that already carries authtoken sends two values; the
            // User-Agent lines below use header, which replaces any existing value.
            builder.addHeader("authtoken",SpUtils.getAuthToken());
            Request request = builder.build();
            if (!NetworkUtil.isConnected(BaseApplication.requireInstance())) {

                //强制从缓存中读取
                Request.Builder requestBuilder = request.newBuilder();
                // FORCE_CACHE makes OkHttp answer from the cache only; with no usable entry it
                // returns a 504, which BaseObserver.onError reports as having no network.
                requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                requestBuilder.header("User-Agent", "xfs_interface_xfs_android v_" + AppUtils.getVersionName());
                request = requestBuilder.build();
            }else {
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.header("User-Agent", "xfs_interface_xfs_android v_" + AppUtils.getVersionName());
                request = requestBuilder.build();
            }

            LogUtils.log("===",request.url().toString()+"000");
            // Host rewriting runs only when MERCHANT_DOMAIN is set. Each check replaces within the
            // original url, not within rewrittenUrl, so when several match, the last one wins. For
            // example, a url containing both the fixed prefix and MERCHANT_DOMAIN2 takes the third
            // result. With no match, rewrittenUrl is the unchanged url.
            if (!TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN"))) {
                String rewrittenUrl = request.url().toString();
                String url = request.url().toString();
                if (url.contains("https://api.example/")) {
                    rewrittenUrl = url.replace("https://api.example/", SpUtils.getString("MERCHANT_DOMAIN"));
                    LogUtils.log("======host",rewrittenUrl+"1");
                }
                if (!TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN1")) && url.contains(SpUtils.getString("MERCHANT_DOMAIN1"))) {
                    rewrittenUrl = url.replace(SpUtils.getString("MERCHANT_DOMAIN1"), SpUtils.getString("MERCHANT_DOMAIN"));
                    LogUtils.log("======host",rewrittenUrl+"2");
                }
                if (!TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN2")) && url.contains(SpUtils.getString("MERCHANT_DOMAIN2"))) {
                    rewrittenUrl = url.replace(SpUtils.getString("MERCHANT_DOMAIN2"), SpUtils.getString("MERCHANT_DOMAIN"));
                    LogUtils.log("======host",rewrittenUrl+"3");
                }
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.header("User-Agent", "xfs_interface_xfs_android v_" + AppUtils.getVersionName());
                requestBuilder.url(rewrittenUrl);
                request = requestBuilder.build();
            }
            // The request sent on carries any host rewrite made above. Connectivity is checked
            // again after the call returns, so the response header follows the state at that
            // moment.
            Response originalResponse = chain.proceed(request);
            if (NetworkUtil.isConnected(BaseApplication.requireInstance())) {

                //有网络的时候读接口上的@Headers里的配置，也可以在这里进行统一的设置
                int maxAge = 0;
                Response.Builder responseBuilder = originalResponse.newBuilder();
                responseBuilder.header("Cache-Control", "public, max-age=" + maxAge);
                responseBuilder.removeHeader("Pragma");
                return responseBuilder.build();
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 seconds, the 28 days during which an expired
                // cached response may still be served while offline.
                int maxStale = 60 * 60 * 24 * 28; // 失效后的缓存时间
                //客户端被拦截器拦截，实现本地缓存，无网络时直接去缓存数据
                Response.Builder responseBuilder = originalResponse.newBuilder();
                responseBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                responseBuilder.removeHeader("Pragma");
                return responseBuilder.build();
            }
        }
    };

    public static OkHttpClient okHttpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Redirects are not followed, so a 3xx response reaches the caller unchanged.
        builder.followRedirects(false);
        // Application interceptors run in the order they are added, so logging sees the request
        // after headerInterceptor has changed its headers and url.
        builder.addInterceptor(headerInterceptor);//设置拦截器
        // As a network interceptor it sees each request as sent on the wire, after cache handling,
        // and it is skipped when the cache answers the request.
        builder.addNetworkInterceptor(new StethoInterceptor());
        builder.addInterceptor(getLoggingInterceptor());
        //设置超时
        builder.connectTimeout(2, TimeUnit.MINUTES);
        builder.writeTimeout(2, TimeUnit.MINUTES);
        builder.readTimeout(2, TimeUnit.MINUTES);
        builder.cache(responseCache);
        // NO_PROXY makes the client connect directly and ignore any system proxy settings.
        builder.proxy(Proxy.NO_PROXY);
        okHttpClient = builder.build();
    }

    public static HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        try {
                            // Messages are percent-decoded before logging; if decoding throws, the
                            // raw message is logged instead.
                            Logger.d("=== OKHttp----- %s",
                                    URLDecoder.decode(message, "utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d("=== OKHttp----- %s", message);
                        }
                    }
                }
        );

        // At level NONE the interceptor logs nothing, so the logger above only receives messages
        // if this level is raised.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }
}
