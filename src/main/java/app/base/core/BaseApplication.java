/*
 * Base Application that stores itself in a static field in onCreate, initializes ARouter and
 * builds an ApiHelper. getApiHelper rebuilds the helper lazily when it is missing or invalid.
 * attachBaseContext also pins the font scale to 1.0, so text ignores the system size setting.
 */
package app.base.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.base.api.ApiHelper;

import com.alibaba.android.arouter.launcher.ARouter;

public abstract class BaseApplication extends Application {

    /**
     * 获取上下文
     */
    public static BaseApplication instance;

    /**
     * Accessor object whose getInstance delegates to the static field.
     */
    public static final Companion Companion = new Companion();

    /**
     * 重写上下文，使字体不随系统设置变化
     */
    @Override
    public void attachBaseContext(Context base) {
        Configuration configuration = base.getResources().getConfiguration();
        configuration.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }
    /**
     * 对外提供的接口
     */
    public ApiHelper apiHelper;


    public final ApiHelper getApiHelper() {
        if (apiHelper == null || apiHelper.isInvalid()) {
            initApiHelper();
        }
        return apiHelper;
    }

    public final void initApiHelper() {
        // A failing constructor is only logged, leaving apiHelper as it was, so getApiHelper may
        // still return null.
        try {
            apiHelper = new ApiHelper(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance and requireInstance both return null.
        instance = this;
        ARouter.init(this);
        initApiHelper();
    }


    public static final BaseApplication getInstance() {
        return instance;
    }
    public static final BaseApplication requireInstance() {
        return instance;
    }

    public static final class Companion {
        public Companion() {

        }

        /**
         * 获取上下文
         */
        public final BaseApplication getInstance() {
            return BaseApplication.getInstance();
        }

    }
}
