package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.R;
import com.galbevo.auth.ui.MagneticCardListActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;
import com.galbevo.commonbusiness.cache.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    /** Like TestBackend.idleUntil, and lets the main clock run for the refresh layout's animations. */
    static void runUntil(java.util.function.BooleanSupplier condition) {
        TestBackend.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void magneticCardListPagesTheMerchantsCards() {
        String merchantId = backend.addAccount("13911110001", "Abcd1234", "磁条卡小店").merchantId;
        NetworkTest.login("13911110001", "Abcd1234");
        MagneticCardListActivity empty = Robolectric.buildActivity(MagneticCardListActivity.class).setup().get();
        empty.onRefresh(empty.findViewById(R.id.refreshLayout));
        runUntil(() -> empty.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);

        for (int i = 0; i < 12; i++) {
            backend.addCard(merchantId, false, "62284800000000" + (10 + i), "中国农业银行");
        }
        MagneticCardListActivity activity = Robolectric.buildActivity(MagneticCardListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvList);
        activity.onRefresh(activity.findViewById(R.id.refreshLayout));
        runUntil(() -> rv.getAdapter().getItemCount() == 10);
        activity.onLoadMore(activity.findViewById(R.id.refreshLayout));
        runUntil(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty).getVisibility());
    }

    @Test
    public void merchantCardAuthIsInjectedAndAddsACard() {
        backend.addAccount("13911110002", "Abcd1234", "信用卡小店");
        NetworkTest.login("13911110002", "Abcd1234");
        ActivityController<MerchantCardAuthActivity> controller = Robolectric.buildActivity(MerchantCardAuthActivity.class);
        MerchantCardAuthActivity activity = controller.get();
        assertEquals(null, activity.appCache);
        controller.setup();
        assertSame(AppCache.getInstance(), activity.appCache);

        ((EditText) activity.findViewById(R.id.edtCardNo)).setText("4367420000001234");
        activity.findViewById(R.id.tvSubmit).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, backend.merchantsOf("13911110002").get(0).creditCards.size());
    }
}
