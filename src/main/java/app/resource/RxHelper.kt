package app.resource

import app.base.util.SpUtils
import app.net.BaseObserver
import app.net.RequestFactory
import app.network.CommonNetWork
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticResources
import com.google.gson.Gson

/**
 * Hands callers the AppConfigCache loaded with the static resources: at once when it is loaded,
 * else from the stored copy, else from the server.
 */
object RxHelper {
    private const val STORED_RESOURCES = "APP_STATIC_RESOURCES"

    /** The cache instance that holds loaded resources; AppConfigCache.clear() replaces it. */
    private var loadedCache: AppConfigCache? = null

    fun interface SessionCallback {
        fun onSessionReady(appConfigCache: AppConfigCache)
    }

    @JvmStatic
    fun runWithSession(sessionCallback: SessionCallback) {
        val cache = AppConfigCache.getInstanceSafely()
        if (cache === loadedCache) {
            sessionCallback.onSessionReady(cache)
            return
        }
        val stored = SpUtils.getString(STORED_RESOURCES)
        if (stored.isNotEmpty()) {
            sessionCallback.onSessionReady(load(Gson().fromJson(stored, StaticResources::class.java)))
        } else {
            fetchAppConfigFresh(sessionCallback)
        }
    }

    /** Always loads from the server and stores the copy. */
    @JvmStatic
    fun fetchAppConfigFresh(sessionCallback: SessionCallback) {
        RxUtils.subscribe(CommonNetWork.getCommonApi().getStaticResources(RequestFactory.buildEmptyRequestBody()),
            object : BaseObserver<ResponseInfo<StaticResources>>() {
                override fun onNext(t: ResponseInfo<StaticResources>) {
                    val data = t.data
                    if (t.isSuccessResult() && data != null) {
                        SpUtils.putString(STORED_RESOURCES, Gson().toJson(data))
                        sessionCallback.onSessionReady(load(data))
                    }
                }
            })
    }

    private fun load(resources: StaticResources): AppConfigCache {
        val cache = AppConfigCache.getInstanceSafely()
        cache.loadResources(resources)
        loadedCache = cache
        return cache
    }
}
