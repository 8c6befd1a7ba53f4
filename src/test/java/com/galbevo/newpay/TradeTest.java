/*
 * Robolectric tests of the trade, quota and settle-entry screens and dialogs against the backend
 * that TestBackend keeps for the whole run. Each test makes its own merchant under a distinct
 * phone number, because accounts, bills and settle entries persist between tests. Changes to the
 * backend's model are made while holding the backend's lock. Screens are built with Robolectric
 * and checked once their answers arrive, using TestBackend's waiting helpers. Some calls go
 * straight through NewPayWork's API with blockingFirst to set up data or read it back.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.newpay.entity.EntryHomeBean;
import com.galbevo.newpay.entity.EntryOrderBean;
import com.galbevo.newpay.ui.merge.RecordInfoActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.galbevo.trade.ui.QuotaRateActivity;
import com.galbevo.trade.ui.TradeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.base.core.BaseActivity;
import app.base.util.SpUtils;
import app.net.RequestFactory;
import app.network.NewPayWork;
import app.renew.popup.AutoRenewDialog;
import app.renew.popup.MergeAccountDialog;
import app.resource.AppConfigCache;
import app.resource.RxHelper;
import newpay.mergeorder.MergeOrderPopup;
import standin.backend.Model;
import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    /** A merchant with an account, logged in, whose info the app has cached. */
    Model.Merchant merchant(String phone) {
        // The merchant name ends with the phone's last four digits: "13910000002".substring(7)
        // gives "0002".
        Model.Merchant m = backend.addAccount(phone, "Abcd1234", "小店" + phone.substring(7));
        NetworkTest.login(phone, "Abcd1234");
        AppCache cache = AppCache.getInstance();
        // AppCache is a singleton that outlives each test; clearing it first keeps the wait below
        // from passing on an earlier test's merchant.
        cache.merchantInfo.setValue(null);
        cache.refresh();
        TestBackend.idleUntil(() -> cache.merchantInfo.getValue() != null
                && m.merchantName.equals(cache.merchantInfo.getValue().getMerchantName()));
        return m;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quotaRateShowsFormattedQuotasFromTheBackend() {
        synchronized (backend) {
            // Dual mode is what makes the screen fill the discount columns checked below.
            backend.addAccount("13910000001", "Abcd1234", "额度小店").isDualMode = true;
        }
        NetworkTest.login("13910000001", "Abcd1234");
        AppCache.getInstance().merchantInfo.setValue(null);
        AppCache.getInstance().refresh();
        TestBackend.idleUntil(() -> AppCache.getInstance().merchantInfo.getValue() != null
                && "额度小店".equals(AppCache.getInstance().merchantInfo.getValue().getMerchantName()));

        QuotaRateActivity activity = Robolectric.buildActivity(QuotaRateActivity.class).setup().get();
        // The first quota text being non-empty is taken as the sign that the answer has arrived
        // and been bound.
        TestBackend.idleUntil(() -> text(activity, com.galbevo.trade.R.id.tvTransQuotaAmount).length() > 0);

        assertEquals("总额度：单日20万,单月200万", text(activity, com.galbevo.trade.R.id.tvTransQuotaAmount));
        assertEquals("单日10万，单月100万", text(activity, com.galbevo.trade.R.id.tvPayCardQuotaAmount));
        assertEquals("0.50%（20元封顶）", text(activity, com.galbevo.trade.R.id.tvNormalDebitRate));
        // Dual mode shows the discount columns.
        assertEquals("0.45%（18元封顶）", text(activity, com.galbevo.trade.R.id.tvDiscountDebitRate));
        assertEquals("0.30%", text(activity, com.galbevo.trade.R.id.tvDiscountWxAliRate));
        assertEquals("借记卡", text(activity, com.galbevo.trade.R.id.tvOneType));
        assertEquals("5.0万", text(activity, com.galbevo.trade.R.id.tvOneSinglePay));
        assertEquals("云闪付", text(activity, com.galbevo.trade.R.id.tvThreeType));
        assertEquals("银联二维码", text(activity, com.galbevo.trade.R.id.tvScanFourType));
        assertEquals(View.VISIBLE, activity.findViewById(com.galbevo.trade.R.id.llFourCode).getVisibility());
    }

    @Test
    public void tradeDetailShowsTheBill() {
        Model.Merchant m = merchant("13910000002");
        // 123_45 is 12345 fen, which the screen shows as "123.45".
        Model.Bill bill = backend.addBill(m.merchantId, 123_45, Model.Bill.CREDIT, true, "20240305101112");
        // The extras match the detail request's id and month in yyyyMM form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeDetailActivity.class)
                .putExtra("id", bill.id).putExtra("time", "202403");
        TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> text(activity, com.galbevo.trade.R.id.tvAmount).length() > 0);

        assertEquals("123.45", text(activity, com.galbevo.trade.R.id.tvAmount));
        assertEquals("交易成功", text(activity, com.galbevo.trade.R.id.tvStatus));
        assertEquals("贷记卡", text(activity, com.galbevo.trade.R.id.tvPayChannel));
        assertEquals("2024-03-05 10:11:12", text(activity, com.galbevo.trade.R.id.tvTradeTime));
        assertEquals(bill.id, text(activity, com.galbevo.trade.R.id.tvTradeNo));
    }

    /** Merges the given bills into one settle entry through the app's own API. */
    String settleEntry(Model.Merchant m, List<Model.Bill> bills) {
        List<String> ids = new ArrayList<>();
        for (Model.Bill bill : bills) {
            ids.add(bill.id);
        }
        // blockingFirst makes the merge request on the test thread, so the entry exists in the
        // backend once this returns.
        ResponseInfo<?> merged = NewPayWork.getNewPayapi()
                .entryCash(RequestFactory.buildRequestBody(NetworkTest.body("txnIds", ids))).blockingFirst();
        assertTrue(merged.getMsg(), merged.isSuccessResult());
        // Index 0 assumes the merchant had no settle entry before this merge.
        return backend.settleEntries(m.merchantId).get(0).drawOrderNo;
    }

    @Test
    public void recordInfoListsOrdersWithTotals() {
        Model.Merchant m = merchant("13910000003");
        List<Model.Bill> bills = new ArrayList<>();
        long total = 0;
        synchronized (backend) {
            m.isSettleEntryOpen = true;
            for (int i = 1; i <= 12; i++) {
                // Amounts 1000, 2000, … 12000 fen; their total is 78000 fen, so the expected line
                // ends "780.00" (78000 / 100 = 780, 78000 % 100 = 0).
                bills.add(backend.addBill(m.merchantId, 1000L * i, Model.Bill.DEBIT));
                total += 1000L * i;
            }
        }
        String drawOrderNo = settleEntry(m, bills);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordInfoActivity.class)
                .putExtra("id", drawOrderNo);
        RecordInfoActivity activity = Robolectric.buildActivity(RecordInfoActivity.class, intent).setup().get();
        // The first page holds ten rows, so two of the twelve orders are left for load-more.
        TestBackend.idleUntil(() -> activity.getAdapter().getData().size() == 10);
        assertEquals("共12笔,合计金额：" + String.format("%d.%02d", total / 100, total % 100),
                text(activity, com.galbevo.newpay.R.id.tvNumber));

        // Load more fetches the last two; the next load-more only marks the list complete; a
        // refresh goes back to the first page.
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = activity.findViewById(com.galbevo.newpay.R.id.refreshLayout);
        // A load-more that fails (a lapsed session) leaves the next one to ask for the same page.
        String token = SpUtils.getString("AUTH_TOKEN");
        // With a token the backend rejects, the load-more request fails.
        SpUtils.putString("AUTH_TOKEN", "expired");
        // The call count from before the load-more lets the wait below see a new entry/transEntry
        // request, not an earlier one.
        int seen = backend.calls().size();
        refresh.autoLoadMore();
        // Waiting for the state to return to None ensures the failed load-more has been fully
        // handled before the row count is checked.
        TestBackend.runUntil(() -> backend.calls().lastIndexOf("entry/transEntry") >= seen && refresh.getState() == RefreshState.None);
        assertEquals(10, activity.getAdapter().getData().size());
        SpUtils.putString("AUTH_TOKEN", token);
        refresh.autoLoadMore();
        // Two more rows means this load-more asked for the second page, the one the failed call
        // had asked for.
        TestBackend.runUntil(() -> activity.getAdapter().getData().size() == 12 && refresh.getState() == RefreshState.None);
        // autoLoadMore still starts, but with all twelve shown the layout only finishes it; the
        // count stays twelve.
        assertTrue(refresh.autoLoadMore());
        TestBackend.runUntil(() -> refresh.getState() == RefreshState.None);
        assertEquals(12, activity.getAdapter().getData().size());
        refresh.autoRefresh();
        // A refresh asks for the first page again and replaces the list with its ten rows.
        TestBackend.runUntil(() -> activity.getAdapter().getData().size() == 10);

        // A row opens its bill.
        androidx.recyclerview.widget.RecyclerView rows = activity.findViewById(com.galbevo.newpay.R.id.rvList);
        rows.scrollToPosition(0);
        // Scrolling alone does not lay out rows; the wait gives the RecyclerView time to bind
        // position 0.
        TestBackend.runUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), next.getComponent().getClassName());
        // A row starts the detail screen with that order's transId as the "id" extra.
        assertEquals(activity.getAdapter().getData().get(0).getTransId(), next.getStringExtra("id"));
    }

    /** The bills the merchant may merge, as the settle-entry screen lists them. */
    static List<EntryOrderBean> candidates() {
        // The first page of up to ten orders with an empty drawOrderNo, read synchronously through
        // the same API the app uses.
        return NewPayWork.getNewPayapi().queryTransEntries(RequestFactory.buildRequestBody(
                NetworkTest.body("pageIndex", 1, "pageSize", 10, "drawOrderNo", ""))).blockingFirst().getData().getVos().getData();
    }

    static BaseActivity host() {
        // A bare activity to own the popups and dialogs, so they can be shown without a real
        // screen behind them.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void mergeOrderPopupSendsTheMergeRequest() {
        Model.Merchant m = merchant("13910000004");
        synchronized (backend) {
            m.isSettleEntryOpen = true;
            backend.addBill(m.merchantId, 20_000, Model.Bill.DEBIT);
            backend.addBill(m.merchantId, 30_000, Model.Bill.WECHAT);
        }
        List<EntryOrderBean> orders = candidates();
        // A one-element array lets the callback lambda record the result.
        boolean[] merged = {false};
        MergeOrderPopup popup = new MergeOrderPopup(host());
        // From the rules test below, the second and third arguments act as the minimum and maximum
        // sum; 20000 + 30000 = 50000 fen lies between 100 and 5000000.
        popup.bindData(new EntryHomeBean(0, 100, 5_000_000, ""), orders, ok -> {
            merged[0] = ok;
            return kotlin.Unit.INSTANCE;
        });

        popup.getAgreeCheckBox().setChecked(true);
        // Two orders are counted as picked, so the apply below sends both.
        assertEquals("已选2单", ((TextView) popup.findViewById(com.galbevo.newpay.R.id.tvIndexOrder)).getText().toString());
        popup.findViewById(com.galbevo.newpay.R.id.tvApplyCash).performClick();
        TestBackend.idleUntil(() -> merged[0]);

        assertEquals(1, backend.settleEntries(m.merchantId).size());
        // Both bills land in a single settle entry.
        assertEquals(2, backend.settleEntries(m.merchantId).get(0).txnIds.size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已申请入账"));
    }

    @Test
    public void mergeRulesRejectNothingPickedSumUnderMinAndOverMax() {
        Model.Merchant m = merchant("13910000005");
        synchronized (backend) {
            m.isSettleEntryOpen = true;
            backend.addBill(m.merchantId, 50_000, Model.Bill.DEBIT);
        }
        List<EntryOrderBean> orders = candidates();
        // The bounds below are set one fen either side of this single order's amount to hit each
        // limit.
        long settle = orders.get(0).getSettleAmount();
        BaseActivity host = host();
        MergeOrderPopup popup = new MergeOrderPopup(host);
        View apply = popup.findViewById(com.galbevo.newpay.R.id.tvApplyCash);

        // Nothing picked.
        popup.bindData(new EntryHomeBean(0, 100, 5_000_000, ""), orders, null);
        apply.performClick();
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());

        // A tapped row is picked; its sum under the minimum is refused.
        popup.bindData(new EntryHomeBean(0, settle + 1, 5_000_000, ""), orders, null);
        // Calls the adapter's item-click listener for position 0 directly, as a tap on the first
        // row would.
        popup.getOrderAdapter().getOnItemClickListener().onItemClick(popup.getOrderAdapter(), apply, 0);
        assertTrue(orders.get(0).getCheck());
        apply.performClick();
        assertEquals("合并金额低于" + app.base.util.AmountExtKt.formatAmount(settle + 1), ShadowToast.getTextOfLatestToast());

        // Over the maximum.
        popup.bindData(new EntryHomeBean(0, 100, settle - 1, ""), orders, null);
        apply.performClick();
        assertEquals("合并金额超出" + app.base.util.AmountExtKt.formatAmount(settle - 1), ShadowToast.getTextOfLatestToast());

        // None of the refused applies reached the backend.
        assertTrue(backend.settleEntries(m.merchantId).isEmpty());
    }

    /** The text of every view the app's windows show, popups included. */
    static String shownText(Context context) {
        StringBuilder sb = new StringBuilder();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager tracks every root view added to it, so dialog and popup
        // windows are covered as well as activities.
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            collect(root, sb);
        }
        return sb.toString();
    }

    static void collect(View view, StringBuilder sb) {
        // Unlike StartTest.texts, a hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void autoRenewOpensAndCancelsAndAsksToRenewOn8004() {
        Model.Merchant m = merchant("13910000006");

        // Not a VIP: the server answers 8004 and the dialog offers renewal with its message.
        BaseActivity host = host();
        AutoRenewDialog dialog = new AutoRenewDialog(host);
        dialog.bindState(false, "");
        dialog.findViewById(com.galbevo.newpay.R.id.tvSure).performClick();
        // The renewal prompt appears in a window of its own, hence the search across all windows
        // rather than the dialog's views.
        TestBackend.idleUntil(() -> shownText(host).contains("会员已到期，请先续费后再开通自动续费"));
        assertTrue(shownText(host).contains("好的，去续费"));
        // On 8004 the host stays open, unlike after a successful open or cancel below.
        assertFalse(host.isFinishing());

        // A VIP opens it.
        String end;
        synchronized (backend) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 30);
            end = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            m.isSuperVip = true;
            // Makes the merchant a VIP valid for 30 more days, formatted yyyy-MM-dd as the cancel
            // text below expects.
            m.vipValidityPeriod = end;
        }
        BaseActivity opener = host();
        AutoRenewDialog open = new AutoRenewDialog(opener);
        open.bindState(false, "");
        open.findViewById(com.galbevo.newpay.R.id.tvSure).performClick();
        // A successful open finishes the host activity, which is what the wait watches for.
        TestBackend.idleUntil(opener::isFinishing);
        assertEquals("开启自动续费成功", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isAutoRenewal);

        // And cancels it.
        BaseActivity canceller = host();
        AutoRenewDialog cancel = new AutoRenewDialog(canceller);
        // Binding with auto-renewal on and its end date puts that date into the cancel warning.
        cancel.bindState(true, end);
        assertEquals("关闭后，您的账号将于" + end + "停止服务，到期后将不再自动续费。",
                ((TextView) cancel.findViewById(com.galbevo.newpay.R.id.tvContent)).getText().toString());
        cancel.findViewById(com.galbevo.newpay.R.id.tvSure).performClick();
        TestBackend.idleUntil(canceller::isFinishing);
        assertEquals("取消自动续费成功", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isAutoRenewal);
    }

    @Test
    public void mergeAccountDialogTextsFollowTheChannelType() {
        // In the description "|" breaks lines and "&&" splits title from content:
        // "支付宝合并|开通后，&&款项合并入账|可随时关闭" yields the title "支付宝合并\n\n开通后，" and the content
        // "款项合并入账\n\n可随时关闭".
        backend.setStaticResource("descList", "ZF_APP_SETTLE_ENTRY_OPEN_DESC", "合并入账", "支付宝合并|开通后，&&款项合并入账|可随时关闭", "");
        AppConfigCache[] loaded = new AppConfigCache[1];
        // The dialog reads the description from the app config, so it is fetched again to pick up
        // the change above.
        RxHelper.fetchAppConfigFresh(cache -> loaded[0] = cache);
        TestBackend.idleUntil(() -> loaded[0] != null);

        MergeAccountDialog dialog = new MergeAccountDialog(host());
        dialog.loadData(700);
        assertEquals("支付宝合并\n\n开通后，", ((TextView) dialog.findViewById(com.galbevo.newpay.R.id.tvTitle1)).getText().toString());
        assertEquals("款项合并入账\n\n可随时关闭", ((TextView) dialog.findViewById(com.galbevo.newpay.R.id.tvContent1s)).getText().toString());
        // Other channel types read the dy description.
        dialog.loadData(500);
        assertEquals("开通合并入账\n\n开通后，", ((TextView) dialog.findViewById(com.galbevo.newpay.R.id.tvTitle1)).getText().toString());
        dialog.showTopLayout();
        // Showing the top layout hides the bottom one.
        assertEquals(View.GONE, dialog.findViewById(com.galbevo.newpay.R.id.llBottomLayout).getVisibility());
        // The backend outlives this test, so the entry is left holding a description shaped like
        // the one other channel types read.
        backend.setStaticResource("descList", "ZF_APP_SETTLE_ENTRY_OPEN_DESC", "合并入账",
                "开通合并入账|开通后，&&当日交易款项将合并为一笔入账|可随时在“我的”页面关闭", "");
    }
}
