/*
 * Supplies MainActivity by casting through ActivityProvider; a null Activity casts to null and
 * then fails Dagger's checkNotNull with the given message.
 */
package app.di.provider;

import android.app.Activity;

import com.galbevo.newpay.ui.main.MainActivity;

import dagger.internal.Preconditions;

public final class MainActivityModule {
    public static MainActivity provideMainActivity(Activity activity) {
        MainActivity mainActivity = ActivityProvider.instance.asMainActivity(activity);
        Preconditions.checkNotNull(mainActivity, "Cannot return null from a non-@Nullable @Provides method");
        return mainActivity;
    }
}
