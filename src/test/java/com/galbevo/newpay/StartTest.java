/*
 * Robolectric tests of how the app starts. Each test gets the run-wide backend from TestBackend,
 * which also points the app and ARouter at it. The tests launch SplashActivity through the
 * manifest's launcher intent and drive its privacy dialog and update popup. They then read which
 * activity the splash starts next. The PRIVACY_AGREE preference carries over between launches
 * inside a test, so the order of launches in a test matters.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.newpay.ui.login.LoginActivity;
import com.galbevo.newpay.ui.main.MainActivity;
import com.galbevo.newpay.ui.start.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.base.util.SpUtils;
import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // Resets the update answer to code 0, which updateCheckOutcomes relies on for its first,
        // straight-on launch.
        backend.setUpdate(0, 1, "");
    }

    static SplashActivity launch() {
        // Asking the package manager for the launcher intent checks that the manifest declares the
        // splash as the entry point, instead of naming the activity directly.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        return controller.setup().get();
    }

    /**
     * LogisticsCenter.completion fills the postcard's destination from ARouter's route table
     * without starting anything, so a path can be checked against its activity class.
     */
    static Class<?> route(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        LogisticsCenter.completion(postcard);
        return postcard.getDestination();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees only activities
     * started after this one.
     */
    static String nextStarted(SplashActivity splash) {
        TestBackend.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first; it checks only each view's own visibility, so a visible TextView under a hidden
     * parent is still collected.
     */
    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Also the README's start command: prints what the launcher screen shows. */
    @Test
    public void appStartsFromItsManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(LoginActivity.class, route("/app/login"));
        assertEquals(MainActivity.class, route("/app/main"));
        SplashActivity splash = launch();
        // The dialog field is set only after start-up work finishes, so the null check is needed
        // before isShowing.
        TestBackend.idleUntil(() -> splash.privacyDialog != null && splash.privacyDialog.isShowing());
        StringBuilder shown = new StringBuilder();
        texts(splash.getWindow().getDecorView(), shown);
        // The dialog's content sits in its own window, not under the activity's decor view, so it
        // is walked separately.
        texts(splash.privacyDialog.getContentView(), shown);
        System.out.println("Launcher screen shows:\n" + shown);
        assertTrue(shown.toString().contains("服务协议及隐私政策"));
    }

    @Test
    public void consentAgreeGoesOnAndRefuseCloses() {
        SplashActivity refused = launch();
        TestBackend.idleUntil(() -> refused.privacyDialog.isShowing());
        // Refusing finishes the splash and stores no consent, which is why the next launch shows
        // the dialog again.
        refused.privacyDialog.closeView.performClick();
        assertTrue(refused.isFinishing());
        assertFalse(SpUtils.getBoolean("PRIVACY_AGREE", false));

        SplashActivity agreed = launch();
        TestBackend.idleUntil(() -> agreed.privacyDialog.isShowing());
        agreed.privacyDialog.completeView.performClick();
        assertTrue(SpUtils.getBoolean("PRIVACY_AGREE", false));
        assertEquals(LoginActivity.class.getName(), nextStarted(agreed));
    }

    @Test
    public void updateCheckOutcomes() {
        // Consent is stored up front so the privacy dialog does not hold back the update check.
        SpUtils.putBoolean("PRIVACY_AGREE", true);
        // Nothing to update: straight on.
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()));

        // Code 1: once a day per version.
        backend.setUpdate(1, 7, "http://127.0.0.1/download/app.apk", "2.0", "修复问题");
        SplashActivity first = launch();
        TestBackend.idleUntil(() -> first.updatePopup.isShowing());
        first.updatePopup.laterView.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(first));
        SplashActivity again = launch();
        // The same version was already postponed by "later" in this launch's session, so this
        // launch goes on to login without showing the popup.
        assertEquals(LoginActivity.class.getName(), nextStarted(again));
        assertFalse(again.updatePopup.isShowing());

        // Code 2: every time; "update" opens the download address and closes the splash.
        backend.setUpdate(2, 7, "http://127.0.0.1/download/app.apk", "2.0", "修复问题");
        // Code 2 shows the popup again even though "later" was chosen for code 1 above.
        SplashActivity forced = launch();
        TestBackend.idleUntil(() -> forced.updatePopup.isShowing());
        forced.updatePopup.updateView.performClick();
        Intent view = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/download/app.apk", view.getDataString());
        assertTrue(forced.isFinishing());
        // The view intent was already taken above; nothing after it means the splash closed
        // without going on to login.
        assertNull(shadowOf(forced).getNextStartedActivity());
    }
}
