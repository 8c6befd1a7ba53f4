/*
 * Gives MerchantCardAuthActivity its Hilt activity component and injects its fields. onCreate
 * calls injectMembers, which gets the component through generatedComponent and casts it to
 * MerchantCardInjector. The cast of this requires the instance to be a MerchantCardAuthActivity.
 * The component manager is built lazily, once per activity.
 */
package auth.facestep;

import android.os.Bundle;

import app.base.core.BaseActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MerchantCardBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager component;
    public final Object componentLock = new Object();

    public void injectMembers() {
        ((MerchantCardInjector) generatedComponent()).inject((MerchantCardAuthActivity) UnsafeCasts.unsafeCast(this));
    }

    public final ActivityComponentManager getComponent() {
        // Double-checked locking: the volatile field plus componentLock ensure that concurrent
        // first callers all receive the same manager.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = createComponent();
                }
            }
        }
        return this.component;
    }

    public ActivityComponentManager createComponent() {
        return new ActivityComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Injection comes before super.onCreate, so fields such as appCache are already set when
        // the base setup and later lifecycle code run.
        injectMembers();
        super.onCreate(bundle);
    }
}
