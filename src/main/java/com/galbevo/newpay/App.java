package com.galbevo.newpay;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.util.Arrays;
import java.util.HashSet;

import com.galbevo.auth.ui.AuthBusinessActivity;
import com.galbevo.auth.ui.AuthMainActivity;
import com.galbevo.auth.ui.AuthStartActivity;
import com.galbevo.auth.ui.addsn.BindSnActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.galbevo.newpay.di.AppComponent;
import com.galbevo.newpay.ui.login.LoginActivity;
import com.galbevo.newpay.ui.main.MainActivity;
import com.galbevo.newpay.ui.my.MerchantInfoActivity;
import com.galbevo.newpay.ui.realname.RealNameActivity;
import com.galbevo.trade.ui.QuotaRateActivity;

import app.base.core.BaseApplication;
import app.base.util.SpUtils;
import app.pay.X5Helper;
import app.push.PushManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The application: registers the screens' routes, then lets BaseApplication start ARouter.
 */
public class App extends BaseApplication implements GeneratedComponentManager<Object> {
    private final AppComponent component = new AppComponent();

    /**
     * Hilt's activity managers ask the application for its component.
     */
    @Override
    public Object generatedComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        registerRoutes();
        super.onCreate();
        // Umeng's compliance pre-init runs on every start; push, crash handler and X5 only once
        // the privacy policy was agreed (SplashActivity inits them on the launch that agrees).
        PushManager.preInit(this);
        if (SpUtils.getBoolean("PRIVACY_AGREE", false)) {
            PushManager.init(this);
            PushManager.initCrashHandler(this);
            X5Helper.INSTANCE.init();
        }
    }

    /**
     * No class carries @Route, so the routes are put into ARouter's warehouse here, and ARouter's
     * own route tables are named in its cache so its init need not scan the dex files.
     */
    public void registerRoutes() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        SharedPreferences cache = getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE);
        cache.edit()
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                .putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode)
                .apply();
        // One line a screen: addRoute(path, Activity class).
        addRoute("/app/login", LoginActivity.class);
        addRoute("/app/merchantInfo", MerchantInfoActivity.class);
        addRoute("/app/realname", RealNameActivity.class);
        addRoute("/trade/quotaRate", QuotaRateActivity.class);
        addRoute("/auth/main", AuthStartActivity.class);
        addRoute("/machine/bindSn", BindSnActivity.class);
        addRoute("/auth/start/main", AuthMainActivity.class);
        addRoute("/auth/settlementCard", SettlementCardActivity.class);
        addRoute("/auth/business/shop", AuthBusinessActivity.class);
        addRoute("/app/main", MainActivity.class);
    }

    public static void addRoute(String path, Class<?> destination) {
        String group = path.substring(1, path.indexOf('/', 1));
        try {
            LogisticsCenter.addRouteGroupDynamic(group, atlas -> atlas.put(path,
                    RouteMeta.build(RouteType.ACTIVITY, destination, path, group, null, -1, Integer.MIN_VALUE)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
