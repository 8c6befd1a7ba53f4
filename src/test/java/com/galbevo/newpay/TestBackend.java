package com.galbevo.newpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
