package com.galbevo.newpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.base.util.SpUtils;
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
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return backend;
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
}
