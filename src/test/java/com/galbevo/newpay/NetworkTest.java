/*
 * Tests of the app's network layer, run against the backend that each test starts. Requests built
 * by RequestFactory are sent through the app's own API services and read back on the backend,
 * covering SMS code, register and login. BaseObserver is tested directly: a small LoadingView
 * counts how often loading is dismissed, and ShadowToast shows which message each failure
 * produces. Other tests cover the cache headers on responses from the shared OkHttp client, the
 * static-resource cache in RxHelper and AppConfigCache, and AppCache's merchant refresh. login()
 * is also used by the other test classes to start a session.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.LifecycleTransformer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import app.base.AppConfig;
import app.base.core.LoadingView;
import app.base.util.SpUtils;
import app.net.BaseObserver;
import app.net.HttpClient;
import app.net.RequestFactory;
import app.network.ApiServiceHolder;
import app.network.CommonNetWork;
import app.resource.AppConfigCache;
import app.resource.RxHelper;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    /**
     * Turns alternating key and value arguments into a map. Keys must be Strings, an odd number of
     * arguments throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    static HashMap<String, Object> body(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Logs in through the app's own client and keeps the token as the login screen does. */
    static void login(String phone, String password) {
        // blockingFirst waits on the test thread for the reply; the token is taken from the first
        // account in the list, so an empty list throws.
        List<LoginResult> accounts = ApiServiceHolder.getService()
                .loginMiniApp(RequestFactory.buildRequestBody(body("phone", phone, "loginType", 200, "password", password)))
                .blockingFirst().getData();
        SpUtils.saveToken(accounts.get(0).getToken());
    }

    @Test
    public void encryptedRequestReachesTheBackend() {
        ResponseInfo<Object> sent = CommonNetWork.getCommonApi()
                .sendSmsCode(RequestFactory.buildRequestBody(body("phone", "13900000001", "smsType", 500))).blockingFirst();
        assertTrue(sent.isSuccessResult());
        // The backend keeps the code it generated, which register needs in order to succeed.
        String code = backend.lastSmsCode("13900000001");
        ResponseInfo<LoginResult> registered = ApiServiceHolder.getService()
                .register(RequestFactory.buildRequestBody(body("phone", "13900000001", "password", "Abcd1234", "smsCode", code))).blockingFirst();
        // Uses the server's message as the failure text, so a rejected registration says why.
        assertTrue(registered.getMsg(), registered.isSuccessResult());
        login("13900000001", "Abcd1234");
        assertFalse(SpUtils.getAuthToken().isEmpty());
    }

    static class Host implements LoadingView {
        /**
         * Counts hideLoading calls, so the tests can see that each failure path dismisses loading.
         */
        int hidden;

        public <T> LifecycleTransformer<T> provideLifecycle() {
            return null;
        }

        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public void hideLoading() {
            hidden++;
        }
    }

    static BaseObserver<Object> observer(Host host) {
        return new BaseObserver<Object>(host) {
            public void onNext(Object o) {
            }
        };
    }

    static HttpException http(int code) {
        // An error Response with an empty body and no media type, enough to give HttpException its
        // status code.
        return new HttpException(Response.error(code, ResponseBody.create(null, "")));
    }

    @Test
    public void baseObserverReportsEachFailure() {
        Host host = new Host();
        // Each row pairs a status code with the toast it should produce; each failure also hides
        // loading, hence 3 after the loop.
        String[][] cases = {{"404", "请求路径有误"}, {"400", "网络连接超时"}, {"500", "错误代码：500"}};
        for (String[] c : cases) {
            observer(host).onError(http(Integer.parseInt(c[0])));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, host.hidden);
        // A 504 is reported only while offline.
        ShadowToast.reset();
        observer(host).onError(http(504));
        assertNull(ShadowToast.getTextOfLatestToast());
        ConnectivityManager manager = (ConnectivityManager) host.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network disconnected, so BaseObserver's connectivity check sees the
        // device as offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        observer(host).onError(http(504));
        assertEquals("当前网络不可用，请检查是否连接网络", ShadowToast.getTextOfLatestToast());
        // Offline, a request is dropped before it is sent, and its loading view is dismissed.
        Disposable disposable = Disposables.empty();
        // The count before subscribing, to show that onSubscribe itself hid loading once.
        int hidden = host.hidden;
        observer(host).onSubscribe(disposable);
        assertTrue(disposable.isDisposed());
        assertEquals(hidden + 1, host.hidden);
        // Bad JSON is shown in debug builds only.
        ShadowToast.reset();
        AppConfig.isDebug = true;
        observer(host).onError(new JsonSyntaxException("bad"));
        // isDebug is put back before the assert, so a failing assert cannot leave debug mode on
        // for later tests.
        AppConfig.isDebug = false;
        assertEquals("调试错误：bad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineResponsesAreMarkedUncached() throws Exception {
        Request request = new Request.Builder().url(backend.baseUrl() + "appConfig/version")
                .post(RequestFactory.buildEmptyRequestBody()).build();
        // Calls the shared client directly, so the headers checked are those on the response it
        // returns.
        try (okhttp3.Response response = HttpClient.okHttpClient.newCall(request).execute()) {
            assertEquals("public, max-age=0", response.header("Cache-Control"));
            assertNull(response.header("Pragma"));
        }
    }

    @Test
    public void staticResourcesAreCachedAndFetchedFresh() {
        backend.setStaticResource("protocolList", "APP_PROTOCOL_XFS_USER", "用户协议", "http://127.0.0.1/user-1", "");
        AppConfigCache[] got = new AppConfigCache[1];
        // fetchAppConfigFresh answers asynchronously, so the test idles until the callback has
        // filled got[0].
        RxHelper.fetchAppConfigFresh(cache -> got[0] = cache);
        TestBackend.idleUntil(() -> got[0] != null);
        assertEquals("http://127.0.0.1/user-1", got[0].getUserProtocol().getResValue());

        // Loaded: answered at once, without the server's newer value.
        backend.setStaticResource("protocolList", "APP_PROTOCOL_XFS_USER", "用户协议", "http://127.0.0.1/user-2", "");
        got[0] = null;
        // No idle follows: with the cache loaded, runWithSession must call back at once with the
        // stored value, not the server's newer one.
        RxHelper.runWithSession(cache -> got[0] = cache);
        assertEquals("http://127.0.0.1/user-1", got[0].getUserProtocol().getResValue());
        // A cleared cache is filled from the stored copy.
        AppConfigCache.Companion.clear();
        got[0] = null;
        // After clear() it still answers synchronously, from the copy stored by the earlier fetch.
        RxHelper.runWithSession(cache -> got[0] = cache);
        assertEquals("http://127.0.0.1/user-1", got[0].getUserProtocol().getResValue());

        got[0] = null;
        // Only a fresh fetch picks up the value that changed on the server.
        RxHelper.fetchAppConfigFresh(cache -> got[0] = cache);
        TestBackend.idleUntil(() -> got[0] != null);
        assertEquals("http://127.0.0.1/user-2", got[0].getUserProtocol().getResValue());
    }

    @Test
    public void merchantInfoRefreshesFromTheServer() {
        backend.addAccount("13900000002", "Abcd1234", "一号小店");
        login("13900000002", "Abcd1234");
        AppCache cache = AppCache.getInstance();
        // Clearing first makes the wait below depend on this getMerchantInfo call.
        cache.merchantInfo.setValue(null);
        cache.getMerchantInfo();
        TestBackend.idleUntil(() -> cache.merchantInfo.getValue() != null);
        assertEquals("一号小店", cache.merchantInfo.getValue().getMerchantName());

        // The backend answers on another thread, so its model is changed under its own lock.
        synchronized (backend) {
            backend.merchantsOf("13900000002").get(0).merchantName = "二号小店";
        }
        cache.refresh();
        // refresh() must load the name again rather than keep the cached one.
        TestBackend.idleUntil(() -> "二号小店".equals(cache.merchantInfo.getValue().getMerchantName()));
    }
}
