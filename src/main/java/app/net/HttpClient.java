package app.net;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.base.core.BaseApplication;
import com.app.base.util.AppUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.NetworkUtil;
import com.app.base.util.SpUtils;
import com.app.base.util.StoragePathUtil;

import i.r.a.f_2;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import o.b0;
import o.c;
import o.d0;
import o.j0.a_2;
import o.v_2;
import o.y;

public class HttpClient {
    public static File responseCacheDir = new File(StoragePathUtil.getStorageDir(), "responses");
    /**
     * 10 * 1024 * 1024 = 10,485,760. This is declared above the static block because Java runs
     * static initializers in textual order; placed below it, responseCache would still be null
     * when the builder reads it.
     */
    public static c responseCache = new c(responseCacheDir, 10 * 1024 * 1024);
    public static v_2 headerInterceptor = new v_2() {
        @Override
        public d0 intercept(v_2.a_2 chain) throws IOException {
            b0.a_2 builder = chain.request().h();
            // The token is read from SpUtils on every request, so a changed token applies without
            // rebuilding the client.
            builder.a("authtoken",SpUtils.getAuthToken());
            b0 oldRequest = builder.b();
            if (!NetworkUtil.isConnected(BaseApplication.requireInstance())) {

                //强制从缓存中读取
                b0.a_2 newRequest = oldRequest.h();
                newRequest.c(o.d_2.n);
                newRequest.d("User-Agent", "xfs_interface_xfs_android v_" + AppUtils.getVersionName());
                oldRequest = newRequest.b();
            }else {
                b0.a_2 newRequest = oldRequest.h();
                newRequest.d("User-Agent", "xfs_interface_xfs_android v_" + AppUtils.getVersionName());
                oldRequest = newRequest.b();
            }

            LogUtils.log("===",oldRequest.i().toString()+"000");
            // Host rewriting runs only when MERCHANT_DOMAIN is set. Each check replaces within the
            // original url, not within host, so when several match, the last one wins. For
            // example, a url containing both the fixed prefix and MERCHANT_DOMAIN2 takes the third
            // result. With no match, host is the unchanged url.
            if (!TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN"))) {
                String host = oldRequest.i().toString();
                String url = oldRequest.i().toString();
                if (url.contains("https://api.example/")) {
                    host = url.replace("https://api.example/", SpUtils.getString("MERCHANT_DOMAIN"));
                    LogUtils.log("======host",host+"1");
                }
                if (!TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN1")) && url.contains(SpUtils.getString("MERCHANT_DOMAIN1"))) {
                    host = url.replace(SpUtils.getString("MERCHANT_DOMAIN1"), SpUtils.getString("MERCHANT_DOMAIN"));
                    LogUtils.log("======host",host+"2");
                }
                if (!TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN2")) && url.contains(SpUtils.getString("MERCHANT_DOMAIN2"))) {
                    host = url.replace(SpUtils.getString("MERCHANT_DOMAIN2"), SpUtils.getString("MERCHANT_DOMAIN"));
                    LogUtils.log("======host",host+"3");
                }
                b0.a_2 newRequest = oldRequest.h();
                newRequest.d("User-Agent", "xfs_interface_xfs_android v_" + AppUtils.getVersionName());
                newRequest.i(host);
                oldRequest = newRequest.b();
            }
            d0 originalResponse = chain.proceed(oldRequest);
            if (NetworkUtil.isConnected(BaseApplication.requireInstance())) {

                //有网络的时候读接口上的@Headers里的配置，也可以在这里进行统一的设置
                int maxAge = 0;
                d0.a_2 newResponse = originalResponse.B();
                newResponse.i("Cache-Control", "public, max-age=" + maxAge);
                newResponse.p("Pragma");
                newResponse.c();
                return originalResponse;
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 seconds, that is 28 days; max-stale counts
                // seconds.
                int maxStale = 60 * 60 * 24 * 28; // 失效后的缓存时间
                //客户端被拦截器拦截，实现本地缓存，无网络时直接去缓存数据
                d0.a_2 newResponse = originalResponse.B();
                newResponse.i("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                newResponse.p("Pragma");
                newResponse.c();
                return originalResponse;
            }
        }
    };

    public static y okHttpClient;

    static {
        // okHttpClient is built once here and shared by every Retrofit call through
        // RetrofitFactory.
        y.b builder = new y.b();
        builder.h(false);
        builder.a(headerInterceptor);//设置拦截器
        builder.b(new StethoInterceptor());
        builder.a(getLoggingInterceptor());
        //设置超时
        builder.e(2, TimeUnit.MINUTES);
        builder.o(2, TimeUnit.MINUTES);
        builder.l(2, TimeUnit.MINUTES);
        builder.d(responseCache);
        builder.k(Proxy.NO_PROXY);
        okHttpClient = builder.c();
    }

    public static a_2 getLoggingInterceptor() {
        a_2 interceptor = new a_2(
                new a_2.b() {
                    @Override
                    public void log(String message) {
                        try {
                            // URLDecoder.decode throws on malformed percent escapes; the catch
                            // then logs the raw message instead.
                            f_2.d("=== OKHttp----- %s",
                                    URLDecoder.decode(message, "utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            f_2.d("=== OKHttp----- %s", message);
                        }
                    }
                }
        );

        interceptor.c(a_2.a_3.NONE);
        return interceptor;
    }
}
