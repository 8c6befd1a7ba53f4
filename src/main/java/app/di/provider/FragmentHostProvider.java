/*
 * Casts a Fragment to HomeFragment through a singleton; null passes through, while other fragment
 * types throw ClassCastException.
 */
package app.di.provider;

import androidx.fragment.app.Fragment;

import newpay.home.HomeFragment;

public final class FragmentHostProvider {
    public static final FragmentHostProvider instance = new FragmentHostProvider();

    public final HomeFragment asHost(Fragment fragment) {
        return (HomeFragment) fragment;
    }
}
