/*
 * Robolectric tests that drive MainActivity, its three bottom tabs and the mine and bill screens
 * against the StandInBackend that TestBackend.start() gives each test. Each test first calls
 * merchant(), which creates an account with a chosen status and logs in with NetworkTest.login, so
 * the token is stored before any screen is built. A test then opens MainActivity and waits until
 * AppCache holds merchant info, because most screens read from that cache. The app's network
 * replies arrive off the main thread, so waitFor advances the main looper in small virtual-time
 * steps and polls a condition instead of idling once. Tabs are found through fragments tagged with
 * their class names.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.newpay.ui.main.MainActivity;
import com.galbevo.newpay.ui.security.SecurityActivity;
import com.galbevo.trade.ui.TradeDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.base.util.CallUtil;
import app.core.business.event.EventMessage;
import app.base.util.SpUtils;
import app.mine.MineFragment;
import app.photo.select.CompleteInfoPopup;
import app.photo.select.OptionSelectPopup;
import app.trade.accountbook.AccountBookFragment;
import newpay.home.HomeFragment;
import standin.backend.Model;
import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MainMineTest {
    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test and every
     * merchant() call gets a distinct phone; %04d pads the count, so the third call ends in 0003.
     */
    private static int phoneSeq;
    StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // Clears the shared cache so openMain's wait ends only once this test's merchant has been
        // loaded.
        AppCache.getInstance().merchantInfo.setValue(null);
    }

    /** A logged-in merchant with the given status; bound, so no bind prompt shows. */
    Model.Merchant merchant(int status) {
        // Builds the phone from the counter, so repeated calls never reuse a registered account.
        String phone = String.format(Locale.ROOT, "1371234%04d", ++phoneSeq);
        Model.Merchant m = backend.addAccount(phone, "Abcd1234", "测试小店");
        // The reason text set here is what rejectedMerchantGetsTheRejectReasonToComplete expects
        // to read back in the popup's tvContent.
        backend.setStatus(m.merchantId, status, "资料不全");
        // These fields are set after addAccount on the returned model, and the later tests read
        // their effects in the app: no bind prompt shows, and the mine tab masks realName.
        m.isBind = true;
        m.realName = "张小三";
        // Login comes last so the token saved in SpUtils belongs to the account just configured.
        NetworkTest.login(phone, "Abcd1234");
        return m;
    }

    /** Runs the main looper with its clock moving (animations, delayed posts) until cond holds. */
    static void waitFor(BooleanSupplier cond) {
        // The 15 s limit is wall-clock time, not looper time, so a condition that never holds
        // fails the test rather than hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round gives the main looper 50 ms of virtual time, which runs delayed posts and
            // animation frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep gives background network threads time to post their replies
                // to the main looper before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, a further 500 ms of virtual time lets follow-up posts and
        // animations settle before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static boolean visible(Fragment f) {
        // Null-safe: a tag that was never added counts as not visible, and an added fragment that
        // is hidden counts as not visible too.
        return f != null && f.isAdded() && !f.isHidden();
    }

    MainActivity openMain() {
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> AppCache.getInstance().merchantInfo.getValue() != null);
        return main;
    }

    @Test
    public void mainOpensOnHomeAndSwitchesTabs() {
        merchant(400);
        MainActivity main = openMain();
        assertTrue(visible(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())));

        main.findViewById(R.id.main_btn_bottom_msg).performClick();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(AccountBookFragment.class.getName())));
        // c2 is the highlight colour, so this checks that the bill tab's label was marked as
        // selected.
        assertEquals(main.getColor(R.color.c2), ((TextView) main.findViewById(R.id.txtMsg)).getCurrentTextColor());

        main.findViewById(R.id.main_btn_bottom_my).performClick();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName())));
        // Switching tabs hides the previous fragment, so it stays in the manager but is no longer
        // visible.
        assertFalse(visible(main.getSupportFragmentManager().findFragmentByTag(AccountBookFragment.class.getName())));

        main.findViewById(R.id.main_btn_bottom_home).performClick();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())));

        // One back press only warns; a second within two seconds exits.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // The first press only warns, so the activity must not be finishing yet.
        assertFalse(main.isFinishing());
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsTheSelectedTab() {
        merchant(400);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppCache.getInstance().merchantInfo.getValue() != null);
        controller.get().findViewById(R.id.main_btn_bottom_my).performClick();
        waitFor(() -> visible(controller.get().getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName())));

        // recreate() saves the instance state, then destroys and rebuilds the activity, so the
        // Mine tab must come back from the saved state.
        controller.recreate();
        MainActivity main = controller.get();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName())));
        // The restored tab's label must also carry the selected colour, not only its fragment.
        assertEquals(main.getColor(R.color.c2), ((TextView) main.findViewById(R.id.txtMy)).getCurrentTextColor());
        // Switching to another tab after restore checks that the rebuilt activity still handles
        // its bottom buttons.
        main.findViewById(R.id.main_btn_bottom_home).performClick();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())));
    }

    @Test
    public void newIntentsHandleEachMerchantUpdateOnce() {
        merchant(400);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppCache.getInstance().merchantInfo.getValue() != null);
        for (int i = 0; i < 3; i++) {
            // Three new intents are delivered before the merchant refresh below.
            controller.newIntent(new Intent());
        }
        // Each handling starts the home tab's location service, one lifecycle observer each.
        LifecycleRegistry home = (LifecycleRegistry) controller.get().getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName()).getLifecycle();
        // The observer count after the three intents is the baseline.
        int located = home.getObserverCount();
        AppCache.getInstance().refresh();
        waitFor(() -> home.getObserverCount() > located);
        // Exactly one new observer: a count above located + 1 would mean a single merchant update
        // was handled once for each earlier intent.
        assertEquals(located + 1, home.getObserverCount());
    }

    @Test
    public void incompleteMerchantGetsTheCompleteInfoPopupAndNoBillTab() {
        // Status 100 is the incomplete case, which opens the complete-info popup.
        merchant(100);
        MainActivity main = openMain();
        // TestBackend.field reads the activity's statusDialog field, because the test has no other
        // handle on that popup.
        CompleteInfoPopup statusDialog = TestBackend.field(main, "statusDialog");
        waitFor(statusDialog::isShowing);
        assertTrue(statusDialog.getMessageView().getText().toString().startsWith("您还未完善信息"));

        statusDialog.dismiss();
        // Lets the dismissal finish on the looper, so the next isShowing check waits for the popup
        // to open again rather than passing on the old one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.main_btn_bottom_msg).performClick();
        // While the merchant is incomplete, the bill tab button reopens the popup instead of
        // switching tabs.
        waitFor(statusDialog::isShowing);
        assertFalse(visible(main.getSupportFragmentManager().findFragmentByTag(AccountBookFragment.class.getName())));
    }

    @Test
    public void rejectedMerchantGetsTheRejectReasonToComplete() {
        // Channel 500, not a small merchant: status 300 shows the reject reason with 去补充.
        merchant(300).merchantType = new Model.CommonEnum(200, "企业商户");
        MainActivity main = openMain();
        // A one-element array lets the lambda store the popup it found, so the lines that follow
        // can read it.
        PopupWindow[] shown = new PopupWindow[1];
        // The application shadow records the most recent PopupWindow; the wait also requires it to
        // be showing.
        waitFor(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && shown[0].isShowing());
        View tip = shown[0].getContentView();
        assertEquals("去补充", ((TextView) tip.findViewById(R.id.tvSure)).getText().toString());
        assertEquals("资料不全", ((TextView) tip.findViewById(R.id.tvContent)).getText().toString());
    }

    /**
     * Opens the Mine tab and returns its fragment once merchant data is on screen.
     */
    MineFragment openMine(MainActivity main) {
        main.findViewById(R.id.main_btn_bottom_my).performClick();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName())));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        // A non-empty tvMerNo shows that the merchant info has been bound into the fragment's
        // views, so callers can assert on its text at once.
        waitFor(() -> ((TextView) mine.getView().findViewById(R.id.tvMerNo)).getText().length() > 0);
        return mine;
    }

    @Test
    public void mineShowsMaskedMerchantAndClearCacheLogsOut() {
        Model.Merchant m = merchant(400);
        MainActivity main = openMain();
        View mine = openMine(main).getView();

        // A three-character real name is masked to two asterisks followed by its last character.
        assertEquals("**三", ((TextView) mine.findViewById(R.id.tvName)).getText().toString());
        assertEquals("商户号：" + m.code, ((TextView) mine.findViewById(R.id.tvMerNo)).getText().toString());

        // The unread count arrives as a sticky event 51.
        EventBus.getDefault().postSticky(new EventMessage(51, 3));
        // Idling delivers the sticky event to the subscriber on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Sticky events stay on the default bus, which is shared across the process, so this
        // removes it before it can reach later subscribers.
        EventBus.getDefault().removeStickyEvent(EventMessage.class);
        TextView badge = mine.findViewById(R.id.unReadCircleMy);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        mine.findViewById(R.id.rlSetting).performClick();
        // getNextStartedActivity returns the intent recorded when the settings row was tapped; no
        // activity is actually launched.
        assertEquals(SecurityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // popupView waits for a new popup, so one that is still open from before cannot be
        // mistaken for the logout confirmation.
        View dialog = popupView(() -> mine.findViewById(R.id.rlLogout).performClick());
        assertEquals("是否清理缓存，清理缓存之后将重新登录", ((TextView) dialog.findViewById(R.id.tvTipContent)).getText().toString());
        dialog.findViewById(R.id.ll_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the login state and finishes MainActivity.
        assertFalse(SpUtils.isLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void settleEntrySwitchOpensAndCloses() {
        Model.Merchant m = merchant(400);
        MainActivity main = openMain();
        View mine = openMine(main).getView();

        // Closed: the merge-account popup, whose sure button opens the entry.
        View open = popupView(() -> mine.findViewById(R.id.imgSwitch).performClick());
        open.findViewById(R.id.tvSure).performClick();
        // Waits for both the server-side flag and the merge-info row, so the test proves that the
        // request reached the backend and that the view was updated.
        waitFor(() -> backend.merchant(m.merchantId).isSettleEntryOpen
                && mine.findViewById(R.id.llMergeInfo).getVisibility() == View.VISIBLE);

        // Open: the confirm dialog, whose sure button closes it.
        View close = popupView(() -> mine.findViewById(R.id.imgSwitch).performClick());
        // The second tap, with the entry now open, shows a different popup: the confirm dialog.
        assertEquals("确认关闭合并入账？", ((TextView) close.findViewById(R.id.tvTipContent)).getText().toString());
        close.findViewById(R.id.ll_sure).performClick();
        waitFor(() -> !backend.merchant(m.merchantId).isSettleEntryOpen
                && mine.findViewById(R.id.llMergeInfo).getVisibility() == View.GONE);
    }

    @Test
    public void billTabListsTheMonthWithTotalsFilterAndDetail() {
        Model.Merchant m = merchant(400);
        Calendar now = Calendar.getInstance();
        // %1$tY%1$tm formats the same Calendar argument twice, giving the four-digit year and then
        // the two-digit month, with no separator.
        String month = String.format(Locale.ROOT, "%1$tY%1$tm", now);
        // Each bill time is the month prefix followed by a day-and-time suffix, so all three bills
        // fall in the current month.
        backend.addBill(m.merchantId, 12345, Model.Bill.DEBIT, true, month + "01101010");
        backend.addBill(m.merchantId, 655, Model.Bill.WECHAT, true, month + "01111111");
        // The failed bill is listed but, as the asserts below show, it adds to neither the total
        // nor the count.
        Model.Bill failed = backend.addBill(m.merchantId, 9900, Model.Bill.CREDIT, false, month + "01121212");
        Calendar last = (Calendar) now.clone();
        last.add(Calendar.MONTH, -1);
        String lastMonth = String.format(Locale.ROOT, "%1$tY%1$tm", last);
        // A bill in the previous month, used later to check the month picker.
        backend.addBill(m.merchantId, 500, Model.Bill.DEBIT, true, lastMonth + "15090000");

        MainActivity main = openMain();
        main.findViewById(R.id.main_btn_bottom_msg).performClick();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(AccountBookFragment.class.getName())));
        AccountBookFragment book = (AccountBookFragment) main.getSupportFragmentManager()
                .findFragmentByTag(AccountBookFragment.class.getName());
        // Three rows: all bills of the current month, failed ones included.
        waitFor(() -> book.getView() != null && count(book) == 3);
        View v = book.getView();
        // The total is 12345 + 655 = 13000, formatted by CallUtil; the failed 9900 and last
        // month's 500 are left out.
        assertEquals(CallUtil.formatAmount(12345 + 655), ((TextView) v.findViewById(R.id.tvTotalAmount)).getText().toString());
        // Only the two successful bills are counted.
        assertEquals("2", ((TextView) v.findViewById(R.id.tvAccountNumber)).getText().toString());

        // Filter 交易失败 (status 100): only the failed bill.
        v.findViewById(R.id.rlScreen).performClick();
        // TestBackend.field reads the fragment's mSelectPopup field, so the test can pick an
        // option without touching the popup's views.
        OptionSelectPopup filter = TestBackend.field(book, "mSelectPopup");
        // Option 2 is the failed-trade filter.
        filter.adapter.setSelectPosition(2);
        filter.submitView.performClick();
        waitFor(() -> count(book) == 1);
        RecyclerView list = v.findViewById(R.id.rvList);
        // An unattached RecyclerView creates no view holders until it is measured and laid out,
        // and findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the bill's id and the month being viewed.
        assertEquals(failed.id, detail.getStringExtra("id"));
        assertEquals(month, detail.getStringExtra("time"));

        // Back to all, then last month through the picker.
        v.findViewById(R.id.rlScreen).performClick();
        // Option 0 restores the unfiltered list before the month is changed.
        filter.adapter.setSelectPosition(0);
        filter.submitView.performClick();
        waitFor(() -> count(book) == 3);
        v.findViewById(R.id.llTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.findViewById(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(last.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(last.get(Calendar.MONTH) + 1);
        picker.findViewById(R.id.tv_finish).performClick();
        // Waits for both the list and the count label, because they can update at different times.
        waitFor(() -> count(book) == 1 && "1".equals(((TextView) v.findViewById(R.id.tvAccountNumber)).getText().toString()));
        assertEquals(CallUtil.formatAmount(500), ((TextView) v.findViewById(R.id.tvTotalAmount)).getText().toString());
    }

    static int count(AccountBookFragment book) {
        RecyclerView list = book.getView().findViewById(R.id.rvList);
        // Returns -1 before an adapter is set, so a wait for a given row count cannot pass early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Runs opener and returns the content of the popup window it shows. */
    static View popupView(Runnable opener) {
        // The popup that was already the latest is recorded before running the opener, so the wait
        // accepts only a window opened after it.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        opener.run();
        PopupWindow[] shown = new PopupWindow[1];
        waitFor(() -> {
            shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown[0] != null && shown[0] != before && shown[0].isShowing();
        });
        return shown[0].getContentView();
    }

    @Test
    public void billTabLoadsAFailedPageAgainAndLeavesTheBusWithItsView() {
        Model.Merchant m = merchant(400);
        String month = String.format(Locale.ROOT, "%1$tY%1$tm", Calendar.getInstance());
        // Twelve bills in the current month at hours 01 to 12, two more than the first page holds.
        for (int i = 1; i <= 12; i++) {
            backend.addBill(m.merchantId, 100 * i, Model.Bill.DEBIT, true, String.format(Locale.ROOT, "%s01%02d0000", month, i));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> AppCache.getInstance().merchantInfo.getValue() != null);
        main.findViewById(R.id.main_btn_bottom_msg).performClick();
        waitFor(() -> visible(main.getSupportFragmentManager().findFragmentByTag(AccountBookFragment.class.getName())));
        AccountBookFragment book = (AccountBookFragment) main.getSupportFragmentManager()
                .findFragmentByTag(AccountBookFragment.class.getName());
        // The first page shows ten rows.
        waitFor(() -> book.getView() != null && count(book) == 10);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = book.getView().findViewById(R.id.refreshLayout);

        // A load-more that fails (a lapsed session) leaves the next one to ask for the same page.
        String token = SpUtils.getString("AUTH_TOKEN");
        // An unrecognised token makes the backend reject the next load-more request.
        SpUtils.putString("AUTH_TOKEN", "expired");
        // The size of the call log marks where this load-more's request will be recorded.
        int seen = backend.calls().size();
        refresh.autoLoadMore();
        // Waits until a trade/accountBook call appears at or after that mark and the refresh
        // layout has gone back to idle, meaning the failed reply was handled.
        waitFor(() -> backend.calls().lastIndexOf("trade/accountBook") >= seen
                && refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        // Still ten rows: the failure added nothing.
        assertEquals(10, count(book));
        SpUtils.putString("AUTH_TOKEN", token);
        refresh.autoLoadMore();
        // With the token restored, the next load-more still fetches the second page, giving 10 + 2
        // = 12 rows; if the page number had advanced past the failed request, those two rows would
        // never load.
        waitFor(() -> count(book) == 12);

        // Closing the screen takes the tab off the bus.
        controller.pause().stop().destroy();
        // Destroying the activity must unregister the bill fragment from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(book));
    }
}
