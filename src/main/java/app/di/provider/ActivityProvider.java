/*
 * Downcasts a plain Activity to MainActivity through a shared singleton; other Activity types
 * throw ClassCastException.
 */
package app.di.provider;

import android.app.Activity;

import com.galbevo.newpay.ui.main.MainActivity;

public final class ActivityProvider {
    public static final ActivityProvider instance = new ActivityProvider();

    public final MainActivity asMainActivity(Activity activity) {
        return (MainActivity) activity;
    }
}
