/*
 * Robolectric tests for the real-name and onboarding screens, each checking how a screen renders
 * the merchant's verification state and where its buttons lead. merchant() creates a logged-in
 * account, and change() edits the backend's copy of that merchant and then refreshes AppCache, so
 * a screen that is already open sees the new state. Most asserts run right after change() or
 * idleUntil, because those calls advance the main looper until the reply has been applied. setUp
 * clears AppConfigCache, so static texts a test puts on the backend are fetched rather than taken
 * from a cache filled earlier.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.newpay.ui.my.AlipayWeixinEnterResultActivity;
import com.galbevo.newpay.ui.realMerchant.VerifyResultActivity;
import com.galbevo.newpay.ui.realname.RealInfoActivity;
import com.galbevo.newpay.ui.realname.RealNameActivity;
import com.galbevo.newpay.ui.realname.ScanAuthActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.Consumer;

import app.base.util.SpUtils;
import app.resource.AppConfigCache;
import io.reactivex.plugins.RxJavaPlugins;
import standin.backend.Model;
import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        AppConfigCache.Companion.clear();
    }

    /** A logged-in merchant with the given fields, loaded into the app's merchant cache. */
    private String merchant(String phone, Consumer<Model.Merchant> fields) {
        // The account is registered and logged in before change(), because the refresh in change()
        // needs a session.
        backend.addAccount(phone, "Abcd1234", "实名小店");
        NetworkTest.login(phone, "Abcd1234");
        change(phone, fields);
        return phone;
    }

    private void change(String phone, Consumer<Model.Merchant> fields) {
        // The backend serves requests on other threads, so its merchant is changed under its lock.
        synchronized (backend) {
            fields.accept(backend.merchantsOf(phone).get(0));
        }
        AppCache cache = AppCache.getInstance();
        // Keeps the cached object from before the refresh, so the wait below can detect that it
        // was replaced.
        Object before = cache.merchantInfo.getValue();
        cache.refresh();
        // Compares object identity, not content, so the wait ends as soon as a new merchant object
        // is cached, even if its values are unchanged.
        TestBackend.idleUntil(() -> cache.merchantInfo.getValue() != before);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static ClickableSpan spanOver(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Requires exactly one clickable span, and it must cover linkText exactly.
        assertEquals(1, spans.length);
        assertEquals(linkText, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        return spans[0];
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row, using the width as the stride, into the form
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The decoder throws if it finds no QR code in the bitmap, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void realNameShowsBothStatesAndOpensTheInfoScreen() {
        // The static tip text is set before the merchant is created, so the screen fetches it on
        // open.
        backend.setStaticResource("descList", "APP_REAL_NAME_TIP", "实名提示", "请尽快完成实名认证", "");
        merchant("13911000001", m -> {
            m.wxSubMerId = "WX0001";
            m.aliSubMerId = "";
            m.isWxAuth = true;
        });
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        // tvTealImg turning visible marks the point at which the screen has applied the merchant
        // data.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.tvTealImg).getVisibility() == View.VISIBLE);

        // The tip is shown with five leading spaces before the configured text.
        assertEquals("     请尽快完成实名认证", text(activity.findViewById(R.id.tvRealTip)));
        // A four-character shop name shows as three asterisks followed by its last character.
        assertEquals("商户名称：***店", text(activity.findViewById(R.id.tvMerchantName)));
        assertEquals("已认证", text(activity.findViewById(R.id.tvRealWeChat)));
        assertEquals("去认证", text(activity.findViewById(R.id.tvRealAliPay)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llWxAuth).getVisibility());
        // With no sub-merchant id set on the second channel, its auth row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llZfbAuth).getVisibility());

        activity.findViewById(R.id.tvRealWeChat).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isWeChat", false));
        activity.findViewById(R.id.tvRealAliPay).performClick();
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isWeChat", true));
    }

    @Test
    public void realInfoShowsTheMerchantQrCodeAndSavesIt() throws Exception {
        merchant("13911000002", m -> {
            m.channelType = new Model.CommonEnum(1000, "通道C");
            m.wxSubMerId = "WX0002";
            m.wxPidUrl = "https://pay.example/wx/auth?mid=0002";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealInfoActivity.class).putExtra("isWeChat", true);
        RealInfoActivity activity = Robolectric.buildActivity(RealInfoActivity.class, intent).setup().get();
        // Idling runs the work the screen posted on creation, including drawing the QR code.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("微信实名认证", text(activity.findViewById(R.id.tv_title)));
        assertEquals("微信子商户：WX0002", text(activity.findViewById(R.id.tvRealInfoSon)));
        // An unauthenticated state is drawn in red.
        assertEquals(Color.parseColor("#FFFE3333"), ((TextView) activity.findViewById(R.id.tvRealState)).getCurrentTextColor());
        spanOver(activity.findViewById(R.id.tvRealInfoContent), "操作指引说明>>");
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgReal)).getDrawable()).getBitmap();
        // The QR image must encode the wxPidUrl set on the merchant.
        assertEquals("https://pay.example/wx/auth?mid=0002", decodeQr(qr));

        // A long press on the QR block saves the image; performLongClick returns true when the
        // press was handled.
        assertTrue(activity.findViewById(R.id.llPid).performLongClick());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first insert recorded by the content resolver must be a PNG image.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, saved.getCount());
        }

        // Authenticated: the QR block gives way to the authenticated label.
        change("13911000002", m -> m.isWxAuth = true);
        assertEquals(View.GONE, activity.findViewById(R.id.llPid).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvRealAuth).getVisibility());
        assertFalse(text(activity.findViewById(R.id.tvRealState)).contains("未认证"));
    }

    @Test
    public void scanAuthStepsFollowRegStatusAndAuthDy() {
        String phone = merchant("13911000003", m -> m.isAuthDy = false);
        ActivityController<ScanAuthActivity> controller = Robolectric.buildActivity(ScanAuthActivity.class).setup();
        ScanAuthActivity activity = controller.get();
        View llAuth = activity.findViewById(R.id.llAuth);
        View llVerify = activity.findViewById(R.id.llVerify);
        // The two gradient colours the onboarding button uses while it still invites onboarding.
        int start = ContextCompat.getColor(activity, R.color.realname_gradient_start);
        int end = ContextCompat.getColor(activity, R.color.realname_gradient_end);

        // A new merchant, 400: the gradient button asks for onboarding; step two is muted and locked.
        assertEquals("去进件", text(activity.findViewById(R.id.tvAuth)));
        assertTrue(llAuth.isClickable());
        assertEquals(start, ((GradientDrawable) llAuth.getBackground()).getColors()[0]);
        assertEquals(end, ((GradientDrawable) llAuth.getBackground()).getColors()[1]);
        // Step two is drawn at 30% opacity and ignores taps until onboarding succeeds.
        assertEquals(0.3f, llVerify.getAlpha(), 0.001);
        assertFalse(llVerify.isClickable());
        assertEquals(ContextCompat.getColor(activity, R.color.realname_step_muted),
                ((ColorDrawable) activity.findViewById(R.id.vLine).getBackground()).getColor());

        // Tapping applies: the server moves it to 100 and the reloaded merchant shows processing.
        llAuth.performClick();
        // The tap sends an application; the screen shows processing once the reloaded merchant
        // arrives.
        TestBackend.idleUntil(() -> "正在处理中".equals(text(activity.findViewById(R.id.tvAuth))));
        synchronized (backend) {
            // Reads the backend's regStatus under its lock, to prove that the tap changed it on
            // the server.
            assertEquals(100, backend.merchantsOf(phone).get(0).regStatus);
        }
        assertFalse(llAuth.isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivIcon).getVisibility());

        // While processing only a final result replaces the state.
        change(phone, m -> m.regStatus = 400);
        // A 400 update arriving while the merchant is processing does not replace the processing
        // state.
        assertEquals("正在处理中", text(activity.findViewById(R.id.tvAuth)));

        // 300: failure on the solid background with the fail icon.
        change(phone, m -> m.regStatus = 300);
        assertEquals("进件失败，请联系客服", text(activity.findViewById(R.id.tvAuth)));
        assertEquals(ContextCompat.getColor(activity, R.color.realname_state_bg),
                ((GradientDrawable) llAuth.getBackground()).getColor().getDefaultColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // 200 with isAuthDy: success, and step two opens the real-name screen.
        change(phone, m -> {
            m.regStatus = 200;
            m.isAuthDy = true;
        });
        assertEquals("进件成功", text(activity.findViewById(R.id.tvAuth)));
        assertEquals(ContextCompat.getColor(activity, R.color.realname_success_text),
                ((TextView) activity.findViewById(R.id.tvAuth)).getCurrentTextColor());
        assertEquals(1f, llVerify.getAlpha(), 0.001);
        assertTrue(llVerify.isClickable());
        // The line between the steps turns to the link colour once step two unlocks.
        assertEquals(ContextCompat.getColor(activity, R.color.color_link),
                ((ColorDrawable) activity.findViewById(R.id.vLine).getBackground()).getColor());

        llVerify.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The started intent is read from the application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        // Opening step two also finishes this screen.
        assertTrue(activity.isFinishing());
        // Takes the activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void verifyResultShowsEachCashierStatus() {
        String phone = merchant("13911000004", m -> { });
        // Each row pairs a cashier status with the texts, visibilities and drawable the screen
        // should show.
        Object[][] cases = {
            // status, result text, tip text, edit button shown, success block shown, picture
            {300, "店面收银开通成功", "您申请的店面收银开通成功，您当前已升级为店面收银商户", View.GONE, View.VISIBLE, R.drawable.realname_result_success},
            {500, "店铺资料审核失败", "失败原因：门头照不清晰", View.VISIBLE, View.GONE, R.drawable.realname_result_fail},
            {600, "店面收银开通失败", "失败原因：门头照不清晰", View.VISIBLE, View.GONE, R.drawable.realname_result_fail},
            {200, "资料提交成功", "已为您预开通店面收银，资料将T+1个工作日内完成审核，请留意APP消息通知。", View.GONE, View.GONE, R.drawable.realname_result_success},
        };
        for (Object[] c : cases) {
            // The status is set straight on the backend without refreshing the cache, because each
            // new activity fetches the merchant itself.
            synchronized (backend) {
                Model.Merchant m = backend.merchantsOf(phone).get(0);
                m.tripartiteStatus = (Integer) c[0];
                m.upgradeRemark = "门头照不清晰";
            }
            VerifyResultActivity activity = Robolectric.buildActivity(VerifyResultActivity.class).setup().get();
            // The tip text appears last, once the page's own request has been answered.
            TestBackend.idleUntil(() -> c[2].equals(text(activity.findViewById(R.id.tvTipInfo))));
            assertEquals("店面收银状态", text(activity.findViewById(R.id.tv_title)));
            assertEquals(c[1], text(activity.findViewById(R.id.tvResultInfo)));
            assertEquals(c[3], activity.findViewById(R.id.edtInfoView).getVisibility());
            assertEquals(c[4], activity.findViewById(R.id.llHcLinearLayout).getVisibility());
            // getCreatedFromResId identifies the drawable resource behind the result image.
            assertEquals(c[5], shadowOf(((ImageView) activity.findViewById(R.id.ivResultPic)).getDrawable()).getCreatedFromResId());
            if (activity.findViewById(R.id.edtInfoView).getVisibility() == View.VISIBLE) {
                activity.findViewById(R.id.edtInfoView).performClick();
                // In the failure cases, the edit button finishes the screen.
                assertTrue(activity.isFinishing());
            }
        }

        // A failed reply (an expired session) shows the cached merchant's status.
        change(phone, m -> m.tripartiteStatus = 300);
        synchronized (backend) {
            backend.merchantsOf(phone).get(0).tripartiteStatus = 500;
        }
        // An unrecognised token makes the page's own request fail, so the screen must fall back to
        // the cached 300 and show the success text.
        SpUtils.putString("AUTH_TOKEN", "expired");
        VerifyResultActivity cached = Robolectric.buildActivity(VerifyResultActivity.class).setup().get();
        TestBackend.idleUntil(() -> "店面收银开通成功".equals(text(cached.findViewById(R.id.tvResultInfo))));

        // A failed reply with no merchant cached draws no status and does not crash. Its fallback
        // asks the empty cache to load: a second merchant/info after the page's own shows the reply
        // was handled.
        AppCache.getInstance().merchantInfo.setValue(null);
        int asked = Collections.frequency(backend.calls(), "merchant/info");
        Throwable[] crash = new Throwable[1];
        // Collects errors that RxJava cannot deliver to any subscriber, which would otherwise be
        // thrown.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        try {
            VerifyResultActivity none = Robolectric.buildActivity(VerifyResultActivity.class).setup().get();
            TestBackend.idleUntil(() -> Collections.frequency(backend.calls(), "merchant/info") >= asked + 2);
            assertEquals("", text(none.findViewById(R.id.tvResultInfo)));
        } finally {
            // The handler is reset in finally, so later tests get RxJava's default error handling
            // back.
            RxJavaPlugins.setErrorHandler(null);
        }
        // String.valueOf turns a captured error into the failure message, which is "null" when
        // none was captured.
        assertNull(String.valueOf(crash[0]), crash[0]);
    }

    @Test
    public void alipayWeixinResultTipsUntilRealNameIsDone() {
        String phone = merchant("13911000005", m -> m.isWxAuth = false);
        AlipayWeixinEnterResultActivity activity = Robolectric.buildActivity(AlipayWeixinEnterResultActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.tvTip);
        // Before real-name is done, the tip carries one tappable link to the manual.
        assertEquals("使用微信扫码前需要完成实名认证！点击  微信实名认证手册 进入操作", tip.getText().toString());
        assertNotNull(spanOver(tip, "微信实名认证手册"));

        // The screen reads the state when it is built, so a new activity is created after the
        // change.
        change(phone, m -> m.isWxAuth = true);
        activity = Robolectric.buildActivity(AlipayWeixinEnterResultActivity.class).setup().get();
        assertEquals("您已完成实名认证，可使用微信、支付宝扫码收款", text(activity.findViewById(R.id.tvTip)));
    }
}
