/*
 * Holds one process-wide instance, reachable through getInstance, Companion and MerchantCache,
 * whose merchantInfo LiveData is filled by refresh from the getMerchantInfo endpoint.
 * getMerchantInfo starts the first load lazily, and loading keeps it from issuing a second request
 * while one is in flight. refresh sets the value only on a successful reply with data, so a failed
 * load leaves the previous value for observers and only reaches the optional onFailure callback.
 */
package com.galbevo.commonbusiness.cache;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.net.BaseObserver;
import app.net.RequestFactory;
import app.network.CommonNetWork;
import app.resource.RxUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The logged-in merchant's info, shared by every screen as one LiveData that refreshes from the
 * server.
 */
public class AppCache {
    private static final AppCache instance = new AppCache();
    /**
     * Companion and MerchantCache both return this same instance, so code using either name shares
     * one cache.
     */
    public static final Companion Companion = new Companion();

    public final MutableLiveData<MerchantInfo> merchantInfo = new MutableLiveData<>();
    public boolean loading;

    public static AppCache getInstance() {
        return instance;
    }

    /**
     * Observers of an empty cache start its first load.
     */
    public LiveData<MerchantInfo> getMerchantInfo() {
        // Only an empty cache with no request in flight starts a load; a filled cache is returned
        // as it is and is not refreshed here.
        if (merchantInfo.getValue() == null && !loading) {
            refresh();
        }
        return merchantInfo;
    }

    public void refresh() {
        refresh(false, null, null);
    }

    public void refresh(Boolean force, Function1<LiveData<MerchantInfo>, Unit> onSuccess, Function0<Unit> onFailure) {
        // Set before subscribing and cleared in both onNext and onError, so a getMerchantInfo call
        // during the request does not start another.
        loading = true;
        RxUtils.subscribe(CommonNetWork.getCommonApi().getMerchantInfo(RequestFactory.buildEmptyRequestBody()),
                new BaseObserver<ResponseInfo<MerchantInfo>>() {
                    @Override
                    public void onNext(ResponseInfo<MerchantInfo> response) {
                        loading = false;
                        if (response.isSuccessResult() && response.getData() != null) {
                            merchantInfo.setValue(response.getData());
                            if (onSuccess != null) {
                                // onSuccess receives the LiveData itself, which already holds the
                                // new value.
                                onSuccess.invoke(merchantInfo);
                            }
                        } else if (onFailure != null) {
                            onFailure.invoke();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        if (onFailure != null) {
                            onFailure.invoke();
                        }
                    }
                });
    }

    /**
     * Loads the info again, so observers see what a submit changed.
     */
    public void clear() {
        refresh();
    }

    public static final class Companion {
        public AppCache getInstance() {
            return instance;
        }
    }

    public static final class MerchantCache {
        public static final AppCache instance = AppCache.instance;

        public static AppCache getInstance() {
            return instance;
        }
    }
}
