/*
 * Drives the login, registration, message, merchant-info and push screens under Robolectric
 * against the backend that setUp starts, which each test seeds through its StandInBackend handle.
 * A test builds an activity, fills fields and clicks views. It then polls with
 * TestBackend.idleUntil until asynchronous work shows up in SpUtils, the backend model, a view or
 * the latest toast, and asserts on that. The static helpers type, login and assertMainOpened are
 * shared by several tests: login fills the credentials, ticks the agreement and presses login, and
 * assertMainOpened waits for the next started activity and checks it.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.base.util.SpUtils;
import app.push.PushManager;
import com.galbevo.newpay.ui.main.MainActivity;
import com.galbevo.newpay.ui.push.UmengPushActivity;
import com.galbevo.newpay.ui.start.SplashActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import app.photo.select.MerchantSelectPopup;
import com.galbevo.newpay.ui.login.LoginActivity;
import com.galbevo.newpay.ui.my.MerchantInfoActivity;
import com.galbevo.commonbusiness.cache.AppCache;
import com.lzy.imagepicker.bean.ImageItem;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import com.galbevo.newpay.ui.message.MessageActivity;
import app.modules.main.ui.message.ServiceMessageFragment;
import standin.backend.Model;
import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginPushTest {
    /**
     * Handle returned by TestBackend.start; tests add accounts, merchants and messages and read
     * SMS codes through it.
     */
    StandInBackend backend;

    @Before
    public void setUp() {
        // Runs before each test, so the data each test adds is made on the backend started here.
        backend = TestBackend.start();
    }

    /**
     * Casts the view to EditText, so an id that is not an EditText fails with ClassCastException.
     */
    static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * setup() drives the activity through create, start and resume before the fields are touched;
     * the method returns right after the click without waiting, so callers must poll for the
     * outcome.
     */
    static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.etPhone, phone);
        type(activity, R.id.etPassword, password);
        ((CheckBox) activity.findViewById(R.id.cvAgree)).setChecked(true);
        activity.findViewById(R.id.rlLogin).performClick();
        return activity;
    }

    static void assertMainOpened(LoginActivity activity) {
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it;
        // getNextStartedActivity then takes it for the class-name check.
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.galbevo.newpay.ui.main.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithOneAccountSavesItAndOpensMain() {
        // addAccount returns the created merchant, whose merchantId and code the assertions
        // compare with the saved preferences.
        Model.Merchant m = backend.addAccount("13911110001", "Abcd1234", "单店");
        LoginActivity activity = login("13911110001", "Abcd1234");
        // MERCHANT_ID is written only after the asynchronous login finishes, so the test polls on
        // it before it reads the other keys.
        TestBackend.idleUntil(() -> m.merchantId.equals(SpUtils.getString("MERCHANT_ID")));
        assertTrue(SpUtils.isLogin());
        assertEquals(m.code, SpUtils.getString("MERCHANT_CODE"));
        assertEquals("13911110001", SpUtils.getString("LOGIN_NAME"));
        // The fresh config load keeps the server's resource version.
        assertFalse(SpUtils.getString("APP_STATIC_VERSION").isEmpty());
        assertMainOpened(activity);
    }

    @Test
    public void loginWithSeveralAccountsLetsTheUserPick() throws Exception {
        backend.addAccount("13911110002", "Abcd1234", "一店");
        // A second merchant under the same phone gives one login two merchants, which sends the
        // login to the picker instead of straight to the main screen.
        Model.Merchant second = backend.addMerchant("13911110002", "二店");
        LoginActivity activity = login("13911110002", "Abcd1234");
        // accountPicker is private, so the test reads the popup by reflection in order to drive it
        // directly.
        Field field = LoginActivity.class.getDeclaredField("accountPicker");
        field.setAccessible(true);
        MerchantSelectPopup picker = (MerchantSelectPopup) field.get(activity);
        // Waits until both merchants have loaded into the picker's adapter.
        TestBackend.idleUntil(() -> picker.adapter.getData().size() == 2);
        assertTrue(picker.isShowing());
        // Nothing is saved while the picker is open; the merchant id stays empty until a choice is
        // submitted.
        assertEquals("", SpUtils.getString("MERCHANT_ID"));
        // Position 1 is expected to be the second merchant, so this relies on the adapter keeping
        // the backend's order; the submit click then saves that merchant's id.
        picker.adapter.getOnItemClickListener().onItemClick(picker.adapter, picker.recyclerView, 1);
        picker.submitView.performClick();
        assertEquals(second.merchantId, SpUtils.getString("MERCHANT_ID"));
        assertMainOpened(activity);
    }

    @Test
    public void registerWithSmsCode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tab 1 switches the screen to the registration form, whose container must become visible.
        activity.onTabSelect(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llRegister).getVisibility());
        type(activity, R.id.etPhoneRe, "13911110003");
        ((CheckBox) activity.findViewById(R.id.cvAgree)).setChecked(true);
        TextView code = activity.findViewById(R.id.tvCode);
        // Requests an SMS code; once the SMS-sent toast appears, the code button must no longer be
        // clickable.
        code.performClick();
        TestBackend.idleUntil(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!code.isClickable());
        // backend.lastSmsCode reads the code that the backend issued for this phone.
        type(activity, R.id.etCode, backend.lastSmsCode("13911110003"));
        type(activity, R.id.etPwd, "Abcd1234");
        activity.findViewById(R.id.rlRegister).performClick();
        // A successful registration copies the phone into the login field and switches back to the
        // login layout, as the next asserts check.
        TestBackend.idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13911110003", ((EditText) activity.findViewById(R.id.etPhone)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoginCenter).getVisibility());
        // Exactly one merchant must exist for the newly registered phone.
        assertEquals(1, backend.merchantsOf("13911110003").size());
    }

    @Test
    public void fieldChecksStopLoginAndRegister() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox agree = activity.findViewById(R.id.cvAgree);
        // Each row holds phone, password, agreement flag ("1" means ticked) and the expected
        // toast. Each row breaks one rule while the earlier fields pass. For example, the third
        // row has 11 digits but starts with 2, so the phone format check rejects it.
        String[][] login = {
                {"", "Abcd1234", "1", "请输入手机号码"},
                {"1391111", "Abcd1234", "1", "手机号码输入错误"},
                {"23911110004", "Abcd1234", "1", "手机号码输入错误"},
                {"13911110004", "", "1", "请输入密码"},
                {"13911110004", "Abcd1234", "0", "需阅读并同意协议"}};
        // The same activity is reused, so each row overwrites all fields before the click.
        for (String[] c : login) {
            type(activity, R.id.etPhone, c[0]);
            type(activity, R.id.etPassword, c[1]);
            agree.setChecked(c[2].equals("1"));
            activity.findViewById(R.id.rlLogin).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Rows hold phone, SMS code, password, agreement flag and toast. "Abc123" has 6
        // characters, below the 8–20 range, while "abcdefgh" has the right length but only
        // lowercase letters.
        String[][] register = {
                {"1391111", "123456", "Abcd1234", "1", "手机号填写有误"},
                {"13911110004", "", "Abcd1234", "1", "请填写验证码"},
                {"13911110004", "123456", "Abc123", "1", "密码长度8~20位"},
                {"13911110004", "123456", "abcdefgh", "1", "密码由字母大小写及数字组成"},
                {"13911110004", "123456", "Abcd1234", "0", "需阅读并同意协议"}};
        for (String[] c : register) {
            type(activity, R.id.etPhoneRe, c[0]);
            type(activity, R.id.etCode, c[1]);
            type(activity, R.id.etPwd, c[2]);
            agree.setChecked(c[3].equals("1"));
            activity.findViewById(R.id.rlRegister).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No merchant was created for the phone that every failing row used, so each check stopped
        // the request.
        assertEquals(0, backend.merchantsOf("13911110004").size());
    }

    @Test
    public void messagesAreListedAndUnreadCleared() {
        Model.Merchant m = backend.addAccount("13911110005", "Abcd1234", "消息店");
        // Logs in through NetworkTest.login rather than the screen-driven login helper above.
        NetworkTest.login("13911110005", "Abcd1234");
        // Two messages of type 300 and one each of 100 and 200; the only badge that expects 2 must
        // therefore count the type-300 pair.
        backend.addMessage(m.merchantId, 300, "到账通知", "您有一笔款项到账");
        backend.addMessage(m.merchantId, 300, "审核通知", "资料审核通过");
        backend.addMessage(m.merchantId, 100, "系统公告", "系统升级");
        backend.addMessage(m.merchantId, 200, "热门活动", "新春活动");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TextView service = activity.findViewById(R.id.vPersonalMsgNum);
        TextView system = activity.findViewById(R.id.vSysMsgNum);
        TextView hot = activity.findViewById(R.id.vActMsgNum);
        // All three badges load asynchronously, so the test polls until every count matches.
        TestBackend.idleUntil(() -> "2".equals(service.getText().toString()) && "1".equals(system.getText().toString())
                && "1".equals(hot.getText().toString()));
        assertEquals(View.VISIBLE, service.getVisibility());
        // Page 0 of the pager holds the service messages. Its first entry is the second type-300
        // message added, so the list does not keep insertion order.
        ServiceMessageFragment page = (ServiceMessageFragment) activity.mAdapter.getItem(0);
        assertEquals("审核通知", page.getAdapter().getData().get(0).getTitle());
        assertEquals(2, page.getAdapter().getData().size());

        // The right-hand title action clears unread service messages: that badge turns invisible
        // and shows 0, while the system badge stays visible.
        activity.findViewById(R.id.tv_right).performClick();
        TestBackend.idleUntil(() -> service.getVisibility() == View.INVISIBLE);
        assertEquals("0", service.getText().toString());
        assertEquals(View.VISIBLE, system.getVisibility());
        // Tab and pager move together.
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(2);
        assertEquals(2, ((com.flyco.tablayout.SegmentTabLayout) activity.findViewById(R.id.tab)).getCurrentTab());
    }

    @Test
    public void merchantInfoIsMaskedAndTheAvatarUploaded() throws Exception {
        Model.Merchant m = backend.addAccount("13911110007", "Abcd1234", "示例小店");
        // The fields are set while holding the backend's monitor, the same lock the avatar wait
        // below takes when it reads the model.
        synchronized (backend) {
            m.realName = "张三丰";
            m.settleCardNo = "6222****1234";
            m.registerTime = "20240105";
        }
        NetworkTest.login("13911110007", "Abcd1234");
        // Clears the merchant info that login cached before the screen opens.
        AppCache.getInstance().merchantInfo.setValue(null);
        MerchantInfoActivity activity = Robolectric.buildActivity(MerchantInfoActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tvMerchantName);
        // Polls until the name is filled, then checks masking: the shop name keeps its first and
        // last characters, the person's name keeps only its last, the phone keeps 3 and 4 digits,
        // and "20240105" is shown as "2024-01-05".
        TestBackend.idleUntil(() -> name.getText().length() > 0);
        assertEquals("示**店", name.getText().toString());
        assertEquals("**丰", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("139****0007", ((TextView) activity.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("2024-01-05", ((TextView) activity.findViewById(R.id.tvRegistTime)).getText().toString());
        assertEquals(m.code, ((TextView) activity.findViewById(R.id.tvMerchantId)).getText().toString());
        assertEquals("6222****1234", ((TextView) activity.findViewById(R.id.tvBankCardNo)).getText().toString());

        // Tapping the avatar must open the photo-selection popup.
        activity.findViewById(R.id.ivHead).performClick();
        assertTrue(activity.mSelectPhotoPopup.isShowing());
        // The camera answers with the picked image, as the picker does.
        File photo = new File(activity.getCacheDir(), "avatar.png");
        // Writes a real 8×8 PNG so the upload has a readable image file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(photo.getAbsolutePath()));
        // Delivers the picked item straight to onResult under the extra_result_items key, with the
        // request and result codes passed here.
        activity.onResult(100, 1004, new Intent().putExtra("extra_result_items", items));
        // First waits for the backend to record an avatar URL, reading it under the same lock,
        // then for the cached merchant info to carry that same URL.
        TestBackend.idleUntil(() -> {
            synchronized (backend) {
                return !m.avatarImgUrl.isEmpty();
            }
        });
        TestBackend.idleUntil(() -> m.avatarImgUrl.equals(AppCache.getInstance().merchantInfo.getValue().getAvatarImgUrl()));
    }

    @Test
    public void pushTokenIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // init must hook callbacks onto the push agent; the test then calls the register callback
        // itself, and the token must land in PUSH_TOKEN.
        PushManager.init(app);
        PushAgent.getInstance(app).getRegisterCallback().onSuccess("token-13911110006");
        assertEquals("token-13911110006", SpUtils.getString("PUSH_TOKEN"));
    }

    @Test
    public void pushMessageIsNotifiedAndClicksOpenTheirTarget() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.init(app);
        UMessage msg = new UMessage();
        msg.title = "到账通知";
        msg.text = "您有一笔款项到账";
        // Passing the message to the agent's message handler must post a notification, which the
        // test looks up under id 1.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, msg);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("到账通知", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一笔款项到账", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must target MessageActivity.
        assertEquals(MessageActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A custom action opens the main screen only for a personal message; an empty, missing or
        // unreadable payload is ignored.
        UmengNotificationClickHandler click = PushAgent.getInstance(app).getNotificationClickHandler();
        // Null, empty and a bare non-JSON string must all start nothing.
        for (String custom : new String[]{null, "", "msg_personal"}) {
            msg.custom = custom;
            click.dealWithCustomAction(app, msg);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // Valid JSON of type msg_system also starts nothing; only msg_personal opens MainActivity,
        // which needs FLAG_ACTIVITY_NEW_TASK because it is started from the application context.
        msg.custom = "{\"code\":\"200\",\"type\":\"msg_system\"}";
        click.dealWithCustomAction(app, msg);
        assertNull(shadowOf(app).getNextStartedActivity());
        msg.custom = "{\"code\":\"200\",\"type\":\"msg_personal\"}";
        click.dealWithCustomAction(app, msg);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void vendorPushClickHandsItsBodyToSplash() {
        String body = "{\"code\":\"200\",\"type\":\"msg_personal\"}";
        // Only create() runs: the relay must forward the body extra unchanged to SplashActivity
        // and finish itself.
        UmengPushActivity activity = Robolectric.buildActivity(UmengPushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UmengPushActivity.class).putExtra("body", body)).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(body, next.getStringExtra("body"));
        assertTrue(activity.isFinishing());
    }
}
