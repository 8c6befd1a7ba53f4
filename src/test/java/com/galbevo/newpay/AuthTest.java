/*
 * Robolectric tests that drive the merchant onboarding screens end to end against a backend on a
 * local port: the ID-card step, the device step, preview and audit, shop and licence
 * certification, settlement and credit card changes, paged card lists and the unfreeze popups.
 * Each test clicks real views, then polls with TestBackend.idleUntil or runUntil until the screen
 * or the backend model shows the expected result, and asserts on both. The backend field is
 * replaced in setUp before every test, and tests both seed its model and read back what the app
 * sent. Helpers build on each other: passStepOne fills and submits step one, passStepFour
 * continues to the preview intent, and auditWithLicence continues through the audit submit.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.galbevo.auth.ui.AuditResultActivity;
import com.galbevo.auth.ui.AuthBusinessActivity;
import com.galbevo.auth.ui.AuthLicenseView;
import com.galbevo.auth.ui.unfreeze.OtherUnfreezeAccountActivity;
import app.auth.popup.UnfreezeFailPopup;
import app.auth.popup.UnfreezeSuccessPopup;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import app.auth.popup.MccPicker;
import com.galbevo.auth.ui.AuthMainActivity;
import com.galbevo.auth.ui.AuthStartActivity;
import com.galbevo.auth.ui.PreviewActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.tencent.cloud.huiyansdkface.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import auth.adapter.BrandChannelAdapter;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.huawei.hms.hmsscankit.ScanUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.auth.popup.ZonePicker;
import app.main.base.widget.TwoLinePickView;
import auth.facestep.StepOneFragment;
import android.view.View;
import android.widget.EditText;

import org.robolectric.shadows.ShadowActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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

import standin.backend.Model;
import standin.backend.StandInBackend;

/**
 * Runs under Robolectric so activities, fragments, popups and the main looper work on the JVM;
 * tests move the looper forward themselves by idling or polling.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    /**
     * Set afresh by setUp before each test. Tests seed it with merchants, machines, OCR answers
     * and cards, read back merchant fields, uploads and the call log, and stop and restart it so
     * that requests fail.
     */
    StandInBackend backend;

    @Before
    public void setUp() {
        // TestBackend.start() returns the running backend that the app's network calls reach
        // during this test.
        backend = TestBackend.start();
        // Granted up front so the photo and zone screens go straight to their work; pickZone
        // relies on location being granted for the zone picker to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Reads a view's current text. The id must exist under root and be a TextView or a subclass
     * such as EditText, otherwise the lookup or cast throws and the test fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Writes a blank 40x30 JPEG at quality 90 into the app cache dir and returns its absolute
     * path, ready for an upload controller; reusing a name overwrites the earlier file.
     */
    static String picture(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            // Turned into an AssertionError so callers need no throws clause and the test fails at
            // the write.
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** The ID card the OCR service reads from the next pictures. */
    void idCard(String name, String idNo) {
        // Queues what the backend's OCR returns for the next front-side upload; uploadIdCard then
        // sees these values land in the form.
        backend.setOcr("idCardFront", Map.of("name", name, "idcard", idNo, "sex", "男"));
        // The back side only carries the validity period, which is what fills tvIdCardDate.
        backend.setOcr("idCardBack", Map.of("validDate", "2020.01.01-2040.01.01"));
    }

    /** Both ID photos taken: each upload runs the server OCR into the form. */
    static void uploadIdCard(View page) {
        ((com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView) page.findViewById(R.id.frontCertIdCardView))
                .getController().uploadImageFile(picture("front.jpg"));
        ((com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView) page.findViewById(R.id.backCertIdCardView))
                .getController().uploadImageFile(picture("back.jpg"));
        // Both uploads are asynchronous. The number comes from the front OCR and the date from the
        // back, so two non-empty fields mean both round trips have finished.
        TestBackend.idleUntil(() -> !text(page, R.id.tvIdCardNo).isEmpty() && !text(page, R.id.tvIdCardDate).isEmpty());
    }

    /** llZone opens the zone picker (location granted); the first province's first city is picked. */
    static void pickZone(StepOneFragment step) {
        // Opens the zone picker; the picker object sits in the private field cityPicker, which is
        // read reflectively next.
        step.requireView().findViewById(R.id.llZone).performClick();
        TwoLinePickView picker = ((ZonePicker) TestBackend.field(step, "cityPicker")).getTwoLinePickView();
        // Waits for the city level to load, because picking before the data arrives would find no
        // items.
        TestBackend.idleUntil(() -> picker.getSelectedSecondItem() != null);
        // Chooses index 0 at both levels; with the backend's zone data this gives bizCityCode
        // 110100, which stepOneSubmitsTheIdCard checks.
        picker.pick(0, 0);
    }

    /** The onboarding host, with step one filled in and submitted. */
    AuthMainActivity passStepOne(String idNo) {
        // Seeds the OCR before the activity is built, so the uploads below read this name and
        // number.
        idCard("张三", idNo);
        // setup() runs create, start and resume, so stepOne's view exists when it is read below.
        AuthMainActivity host = Robolectric.buildActivity(AuthMainActivity.class).setup().get();
        View page = host.stepOne.requireView();
        uploadIdCard(page);
        pickZone(host.stepOne);
        ((EditText) page.findViewById(R.id.etAddress)).setText("测试路1号");
        // Submits step one; the server checks and the page switch happen later, hence the wait.
        page.findViewById(R.id.tvNext).performClick();
        try {
            // The pager moving to index 1 is the sign that step one was accepted.
            TestBackend.idleUntil(() -> host.stepPager.getCurrentItem() == 1);
        } catch (AssertionError e) {
            // Adds the latest toast, the chosen zone and the backend call list to the failure,
            // which together show which rule or request stopped the step.
            throw new AssertionError(ShadowToast.getTextOfLatestToast() + " " + text(page, R.id.tvZone) + " " + backend.calls(), e);
        }
        return host;
    }

    /** Waits for the screen to start cls, passing over screens started earlier in the test. */
    static Intent started(Activity from, Class<?> cls) {
        // A one-element array because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestBackend.idleUntil(() -> {
            Intent next;
            // getNextStartedActivity removes each intent from the queue, so intents for other
            // screens seen before the match are discarded and are gone for later checks.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            // Returning false lets idleUntil keep running the looper and ask again.
            return false;
        });
        // Holds the matching intent once idleUntil has seen the condition come true.
        return found[0];
    }

    /**
     * EventBus subscriber used to catch what a screen posts as it closes.
     */
    public static class Listener {
        /**
         * Null until an event arrives; each new event overwrites it, so it keeps the type of the
         * last one.
         */
        Integer heard;

        @org.greenrobot.eventbus.Subscribe
        public void on(app.core.business.event.EventMessage event) {
            heard = event.getType();
        }
    }

    /** Steps one and four passed; the preview the device step opens. */
    Intent passStepFour(Model.Merchant m, String idNo, String sn) {
        // Registers the device on the backend before step one, so the scan in step four finds it.
        backend.addMachine(sn, 700);
        AuthMainActivity host = passStepOne(idNo);
        View page = host.stepFour.requireView();
        // The next scan returns this serial when ivScan is clicked.
        ScanUtil.offerScanValue(sn);
        page.findViewById(R.id.ivScan).performClick();
        // Waits for the server lookup to fill both the serial and the channel name before step
        // four is submitted.
        TestBackend.idleUntil(() -> sn.equals(text(page, R.id.tvSn)) && !text(page, R.id.tvChannelTypeName).isEmpty());
        page.findViewById(R.id.tvNextStep).performClick();
        // The preview is opened for a result by the host, so it appears in the for-result queue,
        // not the plain started-activity queue.
        TestBackend.idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // Consumes that entry and returns its intent, which callers use to build the preview
        // themselves.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    @Test
    public void previewSubmitsForAuditAndShowsTheReview() {
        Model.Merchant m = TestBackend.merchant("13911110015");
        Intent open = passStepFour(m, "440305198702013456", "SNA000002");
        // What the shop step leaves: the industry code the audit sends.
        synchronized (backend) {
            m.company = new com.google.gson.JsonObject();
            m.company.addProperty("mcc_code", "5812");
        }
        // Built from the step-four intent so it loads that merchant's data.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        // The device serial appearing means the preview's data has loaded.
        TestBackend.idleUntil(() -> "SNA000002".equals(text(preview.getWindow().getDecorView(), R.id.tvDeviceSn)));
        assertEquals("张三", text(preview.getWindow().getDecorView(), R.id.tvName));

        // Opens the confirmation popup; idling the main looper lets it show before its nextButton
        // is clicked through the presenter.
        preview.findViewById(R.id.tvAudit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        preview.getPresenter().nextButton.performClick();
        Intent result = started(preview, AuditResultActivity.class);
        // After the audit the backend has moved the merchant to status 200 and bound the scanned
        // device to it, and the preview has set RESULT_OK for its opener.
        assertEquals(200, m.status.id);
        assertEquals(m.merchantId, backend.machine("SNA000002").merchantId);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // The result screen: under review, and leaving it tells the app (EventMessage 20).
        Listener listener = new Listener();
        // Registered before the result screen starts so nothing it posts is missed.
        org.greenrobot.eventbus.EventBus.getDefault().register(listener);
        ActivityController<AuditResultActivity> done = Robolectric.buildActivity(AuditResultActivity.class, result).setup();
        assertEquals("资料审核中", text(done.get().getWindow().getDecorView(), R.id.failText));
        // Taking the screen through pause, stop and destroy is what posts the event.
        done.pause().stop().destroy();
        // Unregistered before asserting so the listener does not outlive this test.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(listener);
        // heard is an Integer, so the expected value is boxed and compared with equals.
        assertEquals(Integer.valueOf(20), listener.heard);
    }

    @Test
    public void previewShowsTheChannelStepFourPicked() {
        TestBackend.merchant("13911110031");
        // This device comes with more than one channel, so step four shows changeSource.
        backend.addMachine("SNA000005", 700, "传统POS", 200, false, true);
        AuthMainActivity host = passStepOne("440305198702018901");
        View page = host.stepFour.requireView();
        ScanUtil.offerScanValue("SNA000005");
        page.findViewById(R.id.ivScan).performClick();
        TestBackend.idleUntil(() -> page.findViewById(R.id.changeSource).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.changeSource).performClick();
        // popupView finds the id inside the popup that is currently shown.
        RecyclerView channels = (RecyclerView) MachineTest.popupView(R.id.channelList);
        BrandChannelAdapter adapter = (BrandChannelAdapter) channels.getAdapter();
        // The channel list loads from the server after the popup opens.
        TestBackend.idleUntil(() -> adapter.getItemCount() > 0);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        channels.layout(0, 0, 1080, 1920);
        // Linear search by channel name; if no item matches, getData().get runs past the end and
        // throws, failing the test.
        int picked = 0;
        while (!"通道C".equals(adapter.getData().get(picked).getChannelName())) {
            picked++;
        }
        channels.findViewHolderForAdapterPosition(picked).itemView.performClick();
        // The pick shows on step four before anything is submitted.
        assertEquals("通道C", text(page, R.id.tvChannelTypeName));

        page.findViewById(R.id.tvNextStep).performClick();
        TestBackend.idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Waits for the preview to show the channel carried over from step four.
        TestBackend.idleUntil(() -> "通道C".equals(text(preview.getWindow().getDecorView(), R.id.tvDeviceChannel)));
        // The preview also keeps the channel type code the backend holds for that channel.
        assertEquals("1000", preview.getChannelType());
    }

    @Test
    public void auditWithACompanyLicenceRendersAndResubmits() {
        Model.Merchant m = TestBackend.merchant("13911110036");
        // The licence map is what the backend returns as this merchant's registered business
        // licence.
        PreviewActivity preview = auditWithLicence(m, "440305198702011357", "SNA000008", Map.of("creditNo", "91440300MA5G000002",
                "termStart", "2018-06-01", "termEnd", "2038-05-31", "name", "某某餐饮有限公司", "econKind", "有限责任公司", "operName", "张三"));
        // started() waits for the result screen, whose isSuccess extra must be true.
        org.junit.Assert.assertTrue(started(preview, AuditResultActivity.class).getBooleanExtra("isSuccess", false));
        // The licence's credit number ends up stored as the merchant's licence registration
        // number.
        assertEquals("91440300MA5G000002", m.licenseRegNo);
    }

    @Test
    public void ocrIdPhotoUploadsTheCrop() throws Exception {
        TestBackend.merchant("13911110032");
        StepOneFragment step = Robolectric.buildActivity(AuthMainActivity.class).setup().get().stepOne;
        // A 64x48 JPEG, so its size can be told apart from the 40x30 files picture() writes.
        java.io.ByteArrayOutputStream crop = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, crop);
        EXIDCardResult read = new EXIDCardResult();
        read.name = "李四";
        read.cardNum = "440305198702017890";
        // The crop travels Base64-encoded without line breaks, the form in which the app receives
        // it from the SDK result.
        read.frontCrop = android.util.Base64.encodeToString(crop.toByteArray(), android.util.Base64.NO_WRAP);
        // Queues this result for the OCR SDK's next ID-card read.
        WbCloudOcrSDK.setNextIdCardResult(read);

        // Opens the photo popup; rl_take_photo then runs the SDK read with the result queued
        // above.
        step.requireView().findViewById(R.id.frontCertIdCardView).performClick();
        MachineTest.popupView(com.galbevo.commonbusiness.R.id.rl_take_photo).performClick();
        // idCardFrontImg is set once the crop has been uploaded and the server has answered with
        // its key.
        TestBackend.idleUntil(() -> TestBackend.field(step, "idCardFrontImg") != null);
        assertEquals("440305198702017890", text(step.requireView(), R.id.tvIdCardNo));
        // Finds the stored upload by that key so its bytes can be decoded.
        Model.Upload upload = backend.upload((String) TestBackend.field(step, "idCardFrontImg"));
        Bitmap image = android.graphics.BitmapFactory.decodeByteArray(upload.bytes, 0, upload.bytes.length);
        // 64x48 proves the decoded crop itself was uploaded.
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
    }

    /**
     * Writes a blank picture under name and hands its path to the upload controller of the view
     * with viewId.
     */
    static void upload(Activity activity, int viewId, String name) {
        ((UploadPhotoView) activity.findViewById(viewId)).getController().uploadImageFile(picture(name));
    }

    /**
     * True once the private field holds a value whose string form is not empty; both null and an
     * empty string count as not yet set.
     */
    static boolean set(Object owner, String name) {
        Object value = TestBackend.field(owner, name);
        return value != null && !value.toString().isEmpty();
    }

    /** llMcc opens the MCC picker; its first category's first code is picked. */
    static void pickMcc(AuthBusinessActivity activity) {
        // The popup is read from mMccPickPopup after the click; confirm() keeps the preselected
        // choice, the first category's first code, once the second level has loaded.
        activity.findViewById(R.id.llMcc).performClick();
        TwoLinePickView picker = ((MccPicker) TestBackend.field(activity, "mMccPickPopup")).getTwoLinePickView();
        TestBackend.idleUntil(() -> picker.getSelectedSecondItem() != null);
        picker.confirm();
    }

    @Test
    public void shopCertificationSubmitsTheShop() {
        Model.Merchant m = TestBackend.merchant("13911110016");
        AuthBusinessActivity activity = Robolectric.buildActivity(AuthBusinessActivity.class).setup().get();
        // The third business option, to whose form the three shop photos below belong.
        activity.findViewById(R.id.tvBusiness3).performClick();
        upload(activity, R.id.shopView1, "gate.jpg");
        upload(activity, R.id.shopView2, "inside.jpg");
        upload(activity, R.id.shopView3, "desk.jpg");
        // The three uploads finish asynchronously, and each picture field is set only after its
        // upload answers.
        TestBackend.idleUntil(() -> set(activity, "mShopGatePic") && set(activity, "mShopInsidePic") && set(activity, "mCashierDeskPic"));
        pickMcc(activity);
        activity.findViewById(R.id.tvNextStep).performClick();
        // The success toast appears only after the submit round trip.
        TestBackend.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code picked in the activity is the one the backend saved on the merchant's company.
        assertEquals(TestBackend.field(activity, "mMccCode"), m.company.get("mcc_code").getAsString());
    }

    @Test
    public void shopCertificationRulesStopTheSubmit() {
        TestBackend.merchant("13911110017");
        // Seeds the licence OCR so the licence upload below fills the form.
        backend.setOcr("bizLicense", Map.of("licenseName", "某某餐饮店", "licenseRegNo", "91110101MA0000000X",
                "license_reg_time", "2020-01-01", "license_valid_time", "长期", "license_address", "北京市东城区"));
        AuthBusinessActivity activity = Robolectric.buildActivity(AuthBusinessActivity.class).setup().get();
        activity.findViewById(R.id.tvBusiness2).performClick();
        // The rules run in order and stop at the first that fails: licence first, then industry,
        // then the gate photo; each later step clears one of them.
        activity.findViewById(R.id.tvNextStep).performClick();
        assertEquals("请上传营业执照信息", ShadowToast.getTextOfLatestToast());

        // Uploading the licence clears the first rule.
        upload(activity, R.id.licenseCardView, "license.jpg");
        TestBackend.idleUntil(() -> set(activity, "mLicensePic"));
        activity.findViewById(R.id.tvNextStep).performClick();
        assertEquals("请选择行业类别", ShadowToast.getTextOfLatestToast());

        // An industry picked for a type-200 shop counts (it is kept apart from the type-100 one).
        pickMcc(activity);
        activity.findViewById(R.id.tvNextStep).performClick();
        // The gate photo is now the first missing item, so the screen stays open.
        assertEquals("请上传店铺门头照", ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(activity.isFinishing());
    }

    @Test
    public void stepFourNeedsTheFaceCheckFirst() {
        Model.Merchant m = TestBackend.merchant("13911110018");
        // A device whose step four requires the face check.
        backend.addMachine("SNA000003", 500, "智能POS", 100, false, false);
        AuthMainActivity host = passStepOne("440305198702014567");
        View page = host.stepFour.requireView();
        ScanUtil.offerScanValue("SNA000003");
        page.findViewById(R.id.ivScan).performClick();
        // willFace is set once the device lookup answers, so whether a face check is needed is
        // known.
        TestBackend.idleUntil(() -> TestBackend.field(host.stepFour, "willFace") != null);
        assertEquals("未认证", text(page, R.id.tvVerify));
        page.findViewById(R.id.tvNextStep).performClick();
        // Next step refuses to move on before the face check.
        assertEquals("请进行身份认证", ShadowToast.getTextOfLatestToast());

        // The next face-verify run succeeds with that photo.
        WbCloudFaceVerifySdk.setNextResult(true, "live-photo");
        page.findViewById(R.id.llFaceVerify).performClick();
        TestBackend.idleUntil(() -> "已认证".equals(text(page, R.id.tvVerify)));
        // The backend records the verification as well.
        org.junit.Assert.assertTrue(m.faceVerified);
        // Next step takes one tap in two seconds.
        long since = System.currentTimeMillis() - (Long) TestBackend.field(host.stepFour, "lastClickTime");
        // Sleeps for the rest of 2100 ms: for example 600 ms since the last click gives a 1500 ms
        // sleep, leaving 100 ms past the two-second window.
        if (since < 2100) {
            try {
                Thread.sleep(2100 - since);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        page.findViewById(R.id.tvNextStep).performClick();
        // Step four counts as submitted once the backend holds its stepFour data.
        TestBackend.idleUntil(() -> m.stepFour != null);
    }

    @Test
    public void settlementCardIsChangedThroughModifyCard() {
        Model.Merchant m = TestBackend.merchant("13911110019");
        synchronized (backend) {
            // The card the settlement screen should load first.
            m.settleCardNo = "6228480000000001";
            m.settleBankName = "中国农业银行";
        }
        ActivityController<SettlementCardActivity> controller = Robolectric.buildActivity(SettlementCardActivity.class);
        // appCache is still null before setup, so it is filled during creation; after setup it is
        // the AppCache singleton.
        assertEquals(null, controller.get().appCache);
        SettlementCardActivity card = controller.setup().get();
        assertSame(AppCache.getInstance(), card.appCache);
        TestBackend.idleUntil(() -> "中国农业银行".equals(text(card.getWindow().getDecorView(), R.id.tvBankName)));

        // The modify screen opens for a result; open is kept so the result can be sent back later.
        card.findViewById(R.id.tvModifyCard).performClick();
        ShadowActivity.IntentForResult open = shadowOf(card).getNextStartedActivityForResult();
        ActivityController<ModifyCardActivity> modifyController = Robolectric.buildActivity(ModifyCardActivity.class, open.intent);
        assertEquals(null, modifyController.get().appCache);
        ModifyCardActivity modify = modifyController.setup().get();
        assertSame(AppCache.getInstance(), modify.appCache);
        ((EditText) modify.findViewById(R.id.edtCardNo)).setText("6217000000000002");
        // Looks up the bank for the new number; the backend maps it to the bank name awaited next.
        modify.findViewById(R.id.tvQueryBank).performClick();
        TestBackend.idleUntil(() -> "中国建设银行".equals(text(modify.getWindow().getDecorView(), R.id.tvBankName)));
        modify.findViewById(R.id.tvSubmit).performClick();
        // Submit closes the screen once the server accepts the change.
        TestBackend.idleUntil(modify::isFinishing);
        assertEquals("6217000000000002", m.settleCardNo);

        // Back on the card screen, the OK answer reloads the card.
        shadowOf(card).receiveResult(open.intent, Activity.RESULT_OK, null);
        TestBackend.idleUntil(() -> "中国建设银行".equals(text(card.getWindow().getDecorView(), R.id.tvBankName)));
    }

    @Test
    public void startScreenOpensTheSteps() {
        AuthStartActivity start = Robolectric.buildActivity(AuthStartActivity.class).setup().get();
        // The next screen is read from the application's shadow rather than the start activity's.
        start.findViewById(R.id.rlStartAuth).performClick();
        // ARouter runs its interceptors on its own executor, then starts the screen on the main thread.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthMainActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishes itself after opening the steps.
        org.junit.Assert.assertTrue(start.isFinishing());
    }

    @Test
    public void stepOneSubmitsTheIdCard() {
        Model.Merchant m = TestBackend.merchant("13911110011");
        AuthMainActivity host = passStepOne("440305198702011234");
        TestBackend.idleUntil(() -> "440305198702011234".equals(m.idCardNo));
        assertEquals("张三", m.realName);
        // 110100 is the city code that the zone picker's first province and first city give.
        assertEquals(110100L, m.stepOne.get("bizCityCode").getAsLong());
    }

    @Test
    public void stepOneRulesStopTheSubmit() {
        Model.Merchant other = TestBackend.merchant("13911110012");
        // This ID number already belongs to another merchant on the backend, so using it again
        // must be refused.
        other.idCardNo = "440305198702015678";
        TestBackend.merchant("13911110013");
        AuthMainActivity host = Robolectric.buildActivity(AuthMainActivity.class).setup().get();
        View page = host.stepOne.requireView();

        // No photo yet.
        page.findViewById(R.id.tvNext).performClick();
        // First rule: the front photo.
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());

        // An ID number another account already holds: the repeat check says so.
        idCard("李四", "440305198702015678");
        // The duplicate check answers after the ID photo upload and reports through a toast, so
        // the test waits for it.
        uploadIdCard(page);
        TestBackend.idleUntil(() -> "该身份证号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast()));

        // No zone picked.
        page.findViewById(R.id.tvNext).performClick();
        // The zone rule still stops the step, and the pager stays on its first page.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.stepPager.getCurrentItem());
    }

    @Test
    public void stepFourScansTheDeviceAndOpensThePreview() throws InterruptedException {
        Model.Merchant m = TestBackend.merchant("13911110014");
        backend.addMachine("SNA000001", 700);
        AuthMainActivity host = passStepOne("440305198702012345");
        View page = host.stepFour.requireView();
        ScanUtil.offerScanValue("SNA000001");
        page.findViewById(R.id.ivScan).performClick();
        // For a device added with only a serial and 700, the backend gives this channel name.
        TestBackend.idleUntil(() -> "SNA000001".equals(text(page, R.id.tvSn)) && "通道B".equals(text(page, R.id.tvChannelTypeName)));

        // A second device the server does not know: next step shows why, and submits nothing.
        ScanUtil.offerScanValue("SNX000099");
        page.findViewById(R.id.ivScan).performClick();
        // scanHint keeps the server's reason for the failed lookup, which next step then shows as
        // a toast.
        TestBackend.idleUntil(() -> "机具SN号不存在".equals(TestBackend.field(host.stepFour, "scanHint")));
        // Marks the end of the call log so only calls made after this point are checked.
        int seen = backend.calls().size();
        page.findViewById(R.id.tvNextStep).performClick();
        assertEquals("机具SN号不存在", ShadowToast.getTextOfLatestToast());
        // Runs anything the click posted, so a submit, if one were sent, would already be in the
        // log.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No step-four submit was sent after the unknown serial.
        org.junit.Assert.assertFalse(backend.calls().subList(seen, backend.calls().size()).contains("merchant/up/v1/step4"));

        // The known device again: next step submits it and opens the preview.
        ScanUtil.offerScanValue("SNA000001");
        page.findViewById(R.id.ivScan).performClick();
        // Scans the known device again and waits for its data and the face flag to arrive.
        TestBackend.idleUntil(() -> "SNA000001".equals(text(page, R.id.tvSn)) && TestBackend.field(host.stepFour, "willFace") != null);
        // Next step ignores a click within two seconds (of the wall clock) of the last one.
        Thread.sleep(2000);
        page.findViewById(R.id.tvNextStep).performClick();
        TestBackend.idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // The backend holds step four's data, and the preview was started for a result.
        org.junit.Assert.assertNotNull(m.stepFour);
        ShadowActivity.IntentForResult preview = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
    }

    @Test
    public void stepFourLeavesTheBusWithItsView() {
        TestBackend.merchant("13911110034");
        ActivityController<AuthMainActivity> controller = Robolectric.buildActivity(AuthMainActivity.class).setup();
        auth.facestep.AuthStepFourFragment step = controller.get().stepFour;
        // The step is registered with EventBus while its view exists; destroying the host
        // unregisters it.
        org.junit.Assert.assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(step));
        controller.pause().stop().destroy();
        org.junit.Assert.assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(step));
    }

    @Test
    public void magneticCardListPagesTheMerchantsCards() {
        // addAccount returns the new merchant, whose id the cards are added to.
        String merchantId = backend.addAccount("13922220001", "Abcd1234", "磁条卡小店").merchantId;
        NetworkTest.login("13922220001", "Abcd1234");
        MagneticCardListActivity empty = Robolectric.buildActivity(MagneticCardListActivity.class).setup().get();
        // With no cards the empty view shows.
        TestBackend.runUntil(() -> empty.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);

        // Twelve cards whose numbers end in 10 to 21; for example i=0 gives a number ending in 10.
        for (int i = 0; i < 12; i++) {
            backend.addCard(merchantId, false, "62284800000000" + (10 + i), "中国农业银行");
        }
        MagneticCardListActivity activity = Robolectric.buildActivity(MagneticCardListActivity.class).setup().get();
        // Twelve cards mean a first page of 10 and a second page of 2.
        loadMoreFailsThenShowsAll(activity, 12);
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty).getVisibility());
    }

    /**
     * The first page of a card list, then a load more that fails (the server out of reach) and one
     * that asks for the same page again: all count cards show.
     */
    void loadMoreFailsThenShowsAll(Activity activity, int count) {
        RecyclerView rv = activity.findViewById(R.id.rvList);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The first page holds 10 cards, and the layout must be idle before more can load.
        TestBackend.runUntil(() -> rv.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
        // The port is kept so the backend comes back on the same address the app uses.
        int port = backend.port();
        // Stopping it makes the next load-more request fail.
        backend.stop();
        try {
            refresh.autoLoadMore();
            // The failed load ends with the layout idle again.
            TestBackend.runUntil(() -> refresh.getState() == RefreshState.None);
        } finally {
            // In finally so the server comes back even if the wait fails.
            backend.start(port);
        }
        // The failed request did not advance the page, so this asks for page 2 again; with 12
        // cards the list reaches 10 + 2.
        refresh.autoLoadMore();
        TestBackend.runUntil(() -> rv.getAdapter().getItemCount() == count);
    }

    @Test
    public void merchantCardListLoadsAFailedPageAgain() {
        String merchantId = backend.addAccount("13922220003", "Abcd1234", "信用卡多卡店").merchantId;
        NetworkTest.login("13922220003", "Abcd1234");
        // Cards added as credit cards, which this list shows.
        for (int i = 0; i < 12; i++) {
            backend.addCard(merchantId, true, "43674200000012" + (10 + i), "中国银行");
        }
        loadMoreFailsThenShowsAll(Robolectric.buildActivity(com.galbevo.auth.ui.MerchantCardListActivity.class).setup().get(), 12);
    }

    @Test
    public void merchantCardAuthIsInjectedAndAddsACard() {
        backend.addAccount("13922220002", "Abcd1234", "信用卡小店");
        NetworkTest.login("13922220002", "Abcd1234");
        // The card list (empty) opens this screen for a result from its add row.
        int seen = backend.calls().size();
        com.galbevo.auth.ui.MerchantCardListActivity list = Robolectric.buildActivity(com.galbevo.auth.ui.MerchantCardListActivity.class).setup().get();
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Waits until the list has asked for credit cards since the mark and the refresh is idle,
        // so the empty list has loaded.
        TestBackend.runUntil(() -> backend.calls().lastIndexOf("merchant/cert/find_credit_card") >= seen && refresh.getState() == RefreshState.None);
        list.findViewById(R.id.rlAuth).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // The add row opens the card screen with request code 100.
        assertEquals(100, add.requestCode);
        ActivityController<MerchantCardAuthActivity> controller = Robolectric.buildActivity(MerchantCardAuthActivity.class, add.intent);
        MerchantCardAuthActivity activity = controller.get();
        // appCache is null before setup and the AppCache singleton after it.
        assertEquals(null, activity.appCache);
        controller.setup();
        assertSame(AppCache.getInstance(), activity.appCache);

        ((EditText) activity.findViewById(R.id.edtCardNo)).setText("4367420000001234");
        activity.findViewById(R.id.tvSubmit).performClick();
        // Submitting adds the card on the server and finishes the screen with RESULT_OK.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The backend now holds one credit card for this account's merchant.
        assertEquals(1, backend.merchantsOf("13922220002").get(0).creditCards.size());

        // Back on the list, the new card shows.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        RecyclerView rv = list.findViewById(R.id.rvList);
        TestBackend.runUntil(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void licenceViewSharesItsPicture() {
        AuthLicenseView screen = Robolectric.buildActivity(AuthLicenseView.class).setup().get();
        // Sharing wraps an ACTION_SEND of an image in a chooser.
        screen.findViewById(R.id.llBusiness).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The picture is attached as EXTRA_STREAM.
        org.junit.Assert.assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The span of the tip text that covers the given characters. */
    static android.text.style.ClickableSpan span(TextView text, int start, int end) {
        // The text must be Spanned; getSpans returns the spans overlapping the range, and an empty
        // result makes the index throw, failing the test.
        return ((android.text.Spanned) text.getText()).getSpans(start, end, android.text.style.ClickableSpan.class)[0];
    }

    /** The dialer intent customer service opens, with the service phone of the app config. */
    static void assertDialsService() {
        // The dialer intent is read from the application's shadow.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected service phone number from the app config.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void unfreezeFailPopupOffersOtherWaysAndService() {
        Model.Merchant m = TestBackend.merchant("13911110020");
        synchronized (backend) {
            // The flagged account is what the other-ways screen later explains.
            m.accountException = true;
        }
        // A plain activity is enough to host the popup.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnfreezeFailPopup popup = new UnfreezeFailPopup(host);
        popup.setFailReason("人脸比对不一致");
        popup.showPopupWindow();
        // Idling lets the popup finish showing before its views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("人脸比对不一致", popup.failReasonText.getText().toString());

        // "其他解冻方式" opens the other ways, which show why the account is frozen.
        span(popup.authTipText, 13, 19).onClick(popup.authTipText);
        Intent other = shadowOf(host).getNextStartedActivity();
        assertEquals(OtherUnfreezeAccountActivity.class.getName(), other.getComponent().getClassName());
        OtherUnfreezeAccountActivity ways = Robolectric.buildActivity(OtherUnfreezeAccountActivity.class, other).setup().get();
        // The freeze reason loads from the backend.
        TestBackend.idleUntil(() -> "账户存在异常交易，已暂停结算".equals(text(ways.getWindow().getDecorView(), R.id.tvFreezeReason)));
        assertEquals("如何解冻账户？\n完成本人人脸识别后提交解冻申请", text(ways.getWindow().getDecorView(), R.id.tvQuestions));
        ways.findViewById(R.id.tvContactService).performClick();
        assertDialsService();

        // "联系客服" (ServiceLinkSpan) opens customer service; "重新认证" closes the popup.
        span(popup.authTipText, 20, 24).onClick(popup.authTipText);
        assertDialsService();
        // Closes the popup.
        popup.authAgainButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertFalse(popup.isShowing());
    }

    @Test
    public void unfreezeSuccessPopupGoesHome() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnfreezeSuccessPopup popup = new UnfreezeSuccessPopup(host);
        popup.showPopupWindow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The button starts the main screen and dismisses the popup.
        popup.knowButton.performClick();
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(com.galbevo.newpay.ui.main.MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        org.junit.Assert.assertFalse(popup.isShowing());
    }

    @Test
    public void auditWithARegisteredLicenceRendersAndUploadsIt() {
        Model.Merchant m = TestBackend.merchant("13911110021");
        PreviewActivity preview = auditWithLicence(m, "440305198702016789", "SNA000004", Map.of("creditNo", "92440300MA5G000001",
                "termStart", "2019-03-15", "termEnd", "长期", "name", "张三小吃店", "econKind", "个体工商户", "operName", "张三"));

        // 12000, the licence picture rendered and uploaded, then the audit again with it.
        Intent result = started(preview, AuditResultActivity.class);
        org.junit.Assert.assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("92440300MA5G000001", m.licenseRegNo);
        // The licence picture is found on the backend by the key saved on the merchant.
        Model.Upload picture = backend.upload(m.licenseImg);
        // The upload form sends fileType 1600 with it.
        assertEquals("1600", picture.fields.get("fileType"));
        Bitmap image = android.graphics.BitmapFactory.decodeByteArray(picture.bytes, 0, picture.bytes.length);
        // The picture is as wide as the preview's window, so it was rendered from the screen.
        assertEquals(preview.getWindow().getDecorView().getWidth(), image.getWidth());
        assertEquals(200, m.status.id);
    }

    /** Step four passed and the preview audited with the given business licence on the server. */
    PreviewActivity auditWithLicence(Model.Merchant m, String idCardNo, String sn, Map<String, String> licence) {
        // Reaches the preview through steps one and four.
        Intent open = passStepFour(m, idCardNo, sn);
        // Sets the industry code the shop step would leave, under the backend's monitor.
        synchronized (backend) {
            m.company = new com.google.gson.JsonObject();
            m.company.addProperty("mcc_code", "5812");
        }
        // The licence is stored for this merchant, so the audit finds it.
        backend.setBusinessLicense(m.merchantId, licence);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        TestBackend.idleUntil(() -> sn.equals(text(preview.getWindow().getDecorView(), R.id.tvDeviceSn)));
        // Opens the confirmation popup; idling lets it show before its button is pressed.
        preview.findViewById(R.id.tvAudit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        preview.getPresenter().nextButton.performClick();
        // Returns before the result screen starts; callers wait for it with started().
        return preview;
    }
}
