package com.galbevo.newpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.LiveData;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.base.util.SpUtils;
import standin.backend.Model;
import standin.backend.StandInBackend;

/**
 * One stand-in backend for the whole test run, which the app reaches through its own
 * MERCHANT_DOMAIN setting.
 */
public final class TestBackend {
    private static StandInBackend backend;

    public static synchronized StandInBackend start() {
        if (backend == null) {
            backend = new StandInBackend().start();
        }
        SpUtils.putString("MERCHANT_DOMAIN", backend.baseUrl());
        // ARouter is initialised once per JVM and keeps the first Application it was given, while
        // Robolectric makes a new one for each test: hand it this test's.
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            Field context = router.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            Field handler = router.getDeclaredField("mHandler");
            handler.setAccessible(true);
            handler.set(null, new Handler(Looper.getMainLooper()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return backend;
    }

    /** A logged-in merchant whose info AppCache holds, as after the app's start. */
    public static Model.Merchant merchant(String phone) {
        Model.Merchant m = backend.addAccount(phone, "Abcd1234", "测试商户");
        NetworkTest.login(phone, "Abcd1234");
        LiveData<MerchantInfo> info = AppCache.getInstance().getMerchantInfo();
        AppCache.getInstance().refresh();
        idleUntil(() -> info.getValue() != null && m.merchantId.equals(info.getValue().getMerchantId()));
        return m;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for answers that arrive from the io thread.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like idleUntil, and lets the main clock run for the refresh layout's animations. */
    public static void runUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
