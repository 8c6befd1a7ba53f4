/*
 * Gives Hilt's activity machinery its components. retainedComponentBuilder returns a builder that
 * creates a new Retained each time it is built. Each Retained owns one retained lifecycle and
 * builds an ActivityScope for whatever activity was handed to its builder. Each ActivityScope
 * injects the three card screens, always passing the process-wide AppCache to the screen's
 * injectPresenter, so all of them share one cache. The builder needs activity(...) called before
 * build(), or the scope is created with a null activity.
 */
package com.galbevo.newpay.di;

import android.app.Activity;

import com.galbevo.auth.ui.MerchantCardAuthActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.galbevo.commonbusiness.cache.AppCache;

import auth.facestep.MerchantCardInjection;
import auth.facestep.MerchantCardInjector;
import auth.inject.settlement.ModifyCardInjection;
import auth.inject.settlement.ModifyCardInjector;
import auth.inject.settlement.SettlementCardInjection;
import auth.inject.settlement.SettlementCardInjector;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application's component, written by hand in place of the one Hilt's processor would
 * generate: it hands the Hilt base activities their retained and activity components, and the
 * activity component injects each screen's AppCache.
 */
public final class AppComponent implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The method reference is the builder. Every build() call makes a fresh Retained with its
        // own lifecycle, and nothing is cached here.
        return Retained::new;
    }

    /**
     * A Retained outlives single activity instances, and each activity component it builds is
     * separate.
     */
    static final class Retained implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        /**
         * Created once per Retained, so repeated calls to getActivityRetainedLifecycle return the
         * same instance for that Retained.
         */
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new builder that keeps the activity between activity() and
            // build(). Calling build() first passes null to ActivityScope.
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    // Returning this lets the caller chain build() after activity().
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityScope(activity);
                }
            };
        }
    }

    /**
     * One per activity; injects what the screen's *Injection class assigns.
     */
    static final class ActivityScope implements ActivityComponent, GeneratedComponent, MerchantCardInjector,
            SettlementCardInjector, ModifyCardInjector {
        /**
         * Holds the activity given at build time for the life of the scope. The inject methods use
         * their own parameter, which shadows this field.
         */
        final Activity activity;

        ActivityScope(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void inject(MerchantCardAuthActivity activity) {
            // AppCache.getInstance() gives the shared cache, so this screen's presenter and the
            // other two screens see the same data.
            MerchantCardInjection.injectPresenter(activity, AppCache.getInstance());
        }

        @Override
        public void inject(SettlementCardActivity activity) {
            SettlementCardInjection.injectPresenter(activity, AppCache.getInstance());
        }

        @Override
        public void inject(ModifyCardActivity activity) {
            ModifyCardInjection.injectPresenter(activity, AppCache.getInstance());
        }
    }
}
