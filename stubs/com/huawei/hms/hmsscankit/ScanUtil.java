// Stand-in for the Huawei scan kit (a camera device), for host runs.
// startScan opens no camera: it hands the activity's onActivityResult the next value a run queued
// with offerScanValue, or RESULT_CANCELED when none is queued.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Queue;

public class ScanUtil {

    public static final String RESULT = "SCAN_RESULT";

    private static final Queue<String> scanValues = new ArrayDeque<>();

    /**
     * Queues the text the next scan reads.
     */
    public static void offerScanValue(String value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        synchronized (scanValues) {
            scanValues.add(value);
        }
    }

    public static void clearScanValues() {
        synchronized (scanValues) {
            scanValues.clear();
        }
    }

    /**
     * The result arrives later on the main thread, as a real scan screen's result would.
     */
    public static void startScan(final Activity activity, final int requestCode, HmsScanAnalyzerOptions options) {
        final String value;
        synchronized (scanValues) {
            value = scanValues.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (value == null) {
                    deliver(activity, requestCode, Activity.RESULT_CANCELED, null);
                } else {
                    Intent data = new Intent();
                    data.putExtra(RESULT, new HmsScan(value));
                    deliver(activity, requestCode, Activity.RESULT_OK, data);
                }
            }
        });
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // onActivityResult is protected; the call still dispatches to the activity's override.
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
