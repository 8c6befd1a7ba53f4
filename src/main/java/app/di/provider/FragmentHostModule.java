/*
 * Supplies the HomeFragment host by casting a Fragment through FragmentHostProvider, then rejects
 * a null result with Dagger's checkNotNull.
 */
package app.di.provider;

import androidx.fragment.app.Fragment;

import newpay.home.HomeFragment;

import dagger.internal.Preconditions;

public final class FragmentHostModule {
    public static HomeFragment provideHost(Fragment fragment) {
        HomeFragment host = FragmentHostProvider.instance.asHost(fragment);
        Preconditions.checkNotNull(host, "Cannot return null from a non-@Nullable @Provides method");
        return host;
    }
}
