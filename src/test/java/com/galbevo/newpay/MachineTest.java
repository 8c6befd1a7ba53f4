/*
 * Exercises machine binding under Robolectric: scanning an SN, picking an MCC, submitting, signing
 * the will order and retrying with the licence. It also covers moving a merchant to a new SN and
 * photo selection and upload. Activities are opened through open so that tearDown can pause, stop
 * and destroy them and reset RxJava hooks after each test; setUp starts the backend, grants camera
 * and storage permissions and stores PRIVACY_SN. The helpers chain: scanOnBindScreen opens the
 * bind screen and waits for the SN lookup, pickMcc confirms the picker, and submit clicks and
 * passes the shop-name popup when it shows. popupView finds views inside shown BasePopup windows
 * by reflection.
 */
package com.galbevo.newpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.galbevo.auth.ui.addsn.BindSnActivity;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.FaceTypeBean;
import com.galbevo.machine.entity.PosInfo;
import com.galbevo.machine.entity.WillFaceBean;
import com.galbevo.machine.entity.WillVo;
import com.galbevo.machine.ui.ChangeBindSnActivity;
import com.galbevo.machine.ui.SignSureActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.tencent.cloud.huiyansdkface.WbCloudFaceVerifySdk;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.auth.popup.MccPicker;
import app.base.core.BaseActivity;
import app.base.util.SpUtils;
import app.landanor.PhotoUploadPresenter;
import app.main.base.widget.TwoLinePickView;
import app.photo.select.SelectPhotoPopup;
import lib.app.machine.popup.BindSnSuccessPopup;
import razerdp.basepopup.BasePopupWindow;
import standin.backend.Model;
import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MachineTest {
    /**
     * Handle from TestBackend.start; tests add machines, set licences and read machine records
     * through it.
     */
    StandInBackend backend;

    /** Screens opened by a test, closed after it so they stop observing the shared AppCache. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; the controller is kept so tearDown can close the
        // screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Each controller is walked down pause, stop, destroy in the order Android requires;
            // the static list is then cleared so the next test starts empty.
            controller.pause().stop().destroy();
        }
        opened.clear();
        // Drops the error handler that selectPhotoWithoutAListenerTakesARefusal installs, so it
        // cannot leak into later tests.
        RxJavaPlugins.reset();
    }

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // Granted for every test so camera and album flows skip the runtime prompt; the refusal
        // test denies camera and write access again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpUtils.putBoolean("PRIVACY_SN", true);
    }

    static String text(Activity activity, int id) {
        // Casts to TextView, so the id must name a TextView on the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Object read(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on exactly this class, not inherited ones;
        // owner is null for a static field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A view of a popup this test shows, found in BasePopup's queue of shown popups. */
    static View popupView(int id) {
        try {
            // Walks the popup library's static queue map. Each value is a list of window proxies,
            // each proxy holds a helper, and each helper holds its BasePopupWindow. Only showing
            // popups whose application context is this test's application are searched, and the
            // first view found with the id is returned.
            Class<?> queue = Class.forName("razerdp.basepopup.WindowManagerProxy$PopupWindowQueueManager");
            Class<?> proxy = Class.forName("razerdp.basepopup.WindowManagerProxy");
            Class<?> helper = Class.forName("razerdp.basepopup.BasePopupHelper");
            for (Object list : ((java.util.Map<?, ?>) read(null, queue, "sQueueMap")).values()) {
                for (Object shown : (List<?>) list) {
                    BasePopupWindow popup = (BasePopupWindow) read(read(shown, proxy, "mPopupHelper"), helper, "mPopupWindow");
                    boolean ours = popup.getContext().getApplicationContext() == RuntimeEnvironment.getApplication();
                    View found = popup.isShowing() && ours ? popup.findViewById(id) : null;
                    if (found != null) {
                        return found;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing internal field fails the test instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
        throw new AssertionError("no shown popup has view " + id);
    }

    /** Scans sn on the bind screen and waits for the SN lookup to fill the channel. */
    static BindSnActivity scanOnBindScreen(String sn) {
        BindSnActivity activity = open(BindSnActivity.class, null);
        // Queues sn before the scan click so the scan returns that value.
        ScanUtil.offerScanValue(sn);
        activity.findViewById(R.id.ivScan).performClick();
        // Waits for both the SN text and a non-empty channel name; the channel name is filled by
        // the lookup.
        TestBackend.idleUntil(() -> sn.equals(text(activity, R.id.tvSn)) && !text(activity, R.id.channelName).isEmpty());
        return activity;
    }

    static void pickMcc(BindSnActivity activity) {
        activity.findViewById(R.id.llMcc).performClick();
        // The picker is read from the private mccPicker field; the wait lets the second column
        // load a selection before confirm commits it.
        TwoLinePickView picker = ((MccPicker) TestBackend.field(activity, "mccPicker")).getTwoLinePickView();
        TestBackend.idleUntil(() -> picker.getSelectedSecondItem() != null);
        picker.confirm();
    }

    /** Submits; merchant type 100 goes through the shop-name popup, whose "next" keeps the name. */
    static void submit(BindSnActivity activity) {
        activity.findViewById(R.id.tvSumbit).performClick();
        // Idles the main looper so the click's posted work, including any popup show, runs before
        // the shop-name dialog is checked; the second idle runs what the next button posts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (activity.getMccDialog() != null && activity.getMccDialog().isShowing()) {
            activity.getMccDialog().nextButton.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void bindSnBindsAScannedSn() {
        // Seeds the merchant that the machine must end up bound to.
        Model.Merchant m = TestBackend.merchant("13955500001");
        // The second argument to addMachine decides the channel that the lookup reports, which is
        // asserted right after the scan.
        backend.addMachine("SNM000001", 700);
        BindSnActivity activity = scanOnBindScreen("SNM000001");
        assertEquals("通道B", text(activity, R.id.channelName));
        pickMcc(activity);
        assertTrue(text(activity, R.id.tvMcc).contains("—"));

        submit(activity);
        // Binding is done once the backend's machine record carries this merchant's id.
        TestBackend.idleUntil(() -> m.merchantId.equals(backend.machine("SNM000001").merchantId));
        BindSnSuccessPopup popup = (BindSnSuccessPopup) TestBackend.field(activity, "bindSnSuccessPopup");
        TestBackend.idleUntil(popup::isShowing);
        assertEquals("添加成功", ((TextView) popup.findViewById(R.id.tvBindSuccessTitle)).getText().toString());
        // The success popup's button must close the bind screen.
        popup.findViewById(R.id.tvBindSuccessButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindSnRulesStopTheSubmit() {
        Model.Merchant m = TestBackend.merchant("13955500002");

        // No SN scanned: the lookup never ran, so its hint is shown.
        BindSnActivity noSn = open(BindSnActivity.class, null);
        submit(noSn);
        assertEquals("请填写sn号", ShadowToast.getTextOfLatestToast());

        // A machine that needs the face check, for a merchant who has not done it.
        backend.addMachine("SNM000002", 500, "智能POS", 100, false, false);
        BindSnActivity noFace = scanOnBindScreen("SNM000002");
        assertEquals("未认证", text(noFace, R.id.tvVerify));
        pickMcc(noFace);
        submit(noFace);
        assertEquals("请进行身份认证", ShadowToast.getTextOfLatestToast());

        // No MCC picked.
        backend.addMachine("SNM000003", 500);
        // Scanned but with no MCC picked, the submit is stopped by the category toast.
        BindSnActivity noMcc = scanOnBindScreen("SNM000003");
        submit(noMcc);
        assertEquals("请选择行业类目", ShadowToast.getTextOfLatestToast());

        // Neither stopped machine may have been bound to any merchant.
        for (String sn : new String[]{"SNM000002", "SNM000003"}) {
            assertEquals(null, backend.machine(sn).merchantId);
        }
    }

    @Test
    public void bindSnKeepsTheSignedOrderThroughTheLicenceRetry() {
        Model.Merchant m = TestBackend.merchant("13955500006");
        m.realName = "王五";
        m.idCardNo = "110101199001011234";
        backend.addMachine("SNM000030", 500, "智能POS", 200, true, false);
        // Licence data that the backend holds for the merchant; its creditNo must end up as the
        // merchant's licenseRegNo.
        backend.setBusinessLicense(m.merchantId, java.util.Map.of("creditNo", "91440300MA5G000030", "termStart", "2019-03-15",
                "termEnd", "长期", "name", "王五餐饮有限公司", "econKind", "有限责任公司", "operName", "王五"));
        BindSnActivity activity = scanOnBindScreen("SNM000030");
        pickMcc(activity);
        submit(activity);

        // The will is signed on SignSureActivity, whose order comes back to the bind screen.
        ShadowActivity.IntentForResult sign = shadowOf(activity).getNextStartedActivityForResult();
        SignSureActivity signSure = open(SignSureActivity.class, sign.intent);
        WbCloudFaceVerifySdk.setNextResult(true, "");
        signSure.findViewById(R.id.tvSure).performClick();
        TestBackend.idleUntil(signSure::isFinishing);
        Intent signed = shadowOf(signSure).getResultIntent();
        shadowOf(activity).receiveResult(sign.intent, Activity.RESULT_OK, signed);

        // 12000: the licence picture is drawn and uploaded, and the bind sent again under that order.
        TestBackend.idleUntil(() -> m.merchantId.equals(backend.machine("SNM000030").merchantId));
        assertEquals("91440300MA5G000030", m.licenseRegNo);
        // The machine's willOrderNo must equal the orderNo that SignSureActivity returned, so the
        // resent bind kept the signed order.
        assertEquals(signed.getStringExtra("orderNo"), backend.machine("SNM000030").willOrderNo);
    }

    @Test
    public void changeBindSnMovesTheMerchantToTheNewSn() {
        Model.Merchant m = TestBackend.merchant("13955500003");
        Model.Machine old = backend.addMachine("SNM000010", 500);
        // Binds the old machine on both sides, the machine to the merchant and the merchant's sn,
        // before the screen opens.
        old.merchantId = m.merchantId;
        m.sn = old.sn;
        backend.addMachine("SNM000011", 500);
        // PosInfo carries only the old SN, which the screen reads from the posInfo extra and
        // shows.
        PosInfo posInfo = new PosInfo();
        posInfo.setSn("SNM000010");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeBindSnActivity.class).putExtra("posInfo", posInfo);
        ChangeBindSnActivity activity = open(ChangeBindSnActivity.class, intent);
        assertEquals("SNM000010", text(activity, R.id.tvOldSn));

        ScanUtil.offerScanValue("SNM000011");
        activity.findViewById(R.id.llScan).performClick();
        TestBackend.idleUntil(() -> "SNM000011".equals(text(activity, R.id.tvSn)));
        activity.findViewById(R.id.tvSubmit).performClick();
        // Finishing marks the change done; after that the new SN must be bound and the old one
        // freed.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("换绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(m.merchantId, backend.machine("SNM000011").merchantId);
        assertEquals(null, backend.machine("SNM000010").merchantId);
    }

    @Test
    public void signSureReturnsTheSignedWillOrder() {
        Model.Merchant m = TestBackend.merchant("13955500004");
        m.realName = "王五";
        m.idCardNo = "110101199001011234";
        backend.addMachine("SNM000020", 500, "智能POS", 200, true, false);
        // Built directly so SignSureActivity can open without going through the bind screen; the
        // face-type entries are passed in as the bean extra.
        WillVo willVo = new WillVo(false, false, "", "绑定前请完成意愿确认与签约", "<p>本人确认</p>", null, null);
        WillFaceBean bean = new WillFaceBean(false, new FaceTypeBean("无需人脸识别", 200), false,
                new FaceTypeBean("通道A", 500), willVo, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignSureActivity.class)
                .putExtra("sn", "SNM000020").putExtra("channelType", "500").putExtra("bean", bean);
        SignSureActivity activity = open(SignSureActivity.class, intent);

        // Makes the next face verification report success before confirm is clicked.
        WbCloudFaceVerifySdk.setNextResult(true, "");
        activity.findViewById(R.id.tvSure).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String orderNo = shadow.getResultIntent().getStringExtra("orderNo");
        assertNotNull(orderNo);
        // The returned order number must start with "WILL"; the number itself is the failure
        // message.
        assertTrue(orderNo, orderNo.startsWith("WILL"));
    }

    /** The device's image store: one picture, at a path the picker's cursor gives. */
    public static class Images extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering the provider.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPickIsUploadedAndReported() throws Exception {
        TestBackend.merchant("13955500005");
        BaseActivity activity = open(BaseActivity.class, null);
        File picture = new File(activity.getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider must know the file path before any picked Uri is resolved.
        Images.path = picture.getAbsolutePath();
        // Registers Images under the authority that the picked Uri below uses.
        Robolectric.setupContentProvider(Images.class, "machine.test.images");
        Uri picked = Uri.parse("content://machine.test.images/1");

        // SelectPhotoPopup: the album row opens the system picker, whose answer reaches the listener.
        SelectPhotoPopup select = new SelectPhotoPopup(activity, false, false);
        // A one-element array lets the lambda store the result it receives.
        Intent[] heard = new Intent[1];
        select.setResultListener((requestCode, resultCode, data) -> heard[0] = data);
        select.showPopupWindow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        select.findViewById(com.galbevo.commonbusiness.R.id.rl_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The album row must fire ACTION_PICK; receiveResult then returns the Uri as RESULT_OK.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, heard[0].getData());

        // An upload slot: tap, album, pick; the upload's file path reaches the callback.
        UploadPhotoView slot = new UploadPhotoView(activity);
        // Set as the content view so the slot is attached and can take the click.
        activity.setContentView(slot);
        slot.getController().setOcrType(1000);
        UploadImgBackBean[] uploaded = new UploadImgBackBean[1];
        // Only onImageUploaded is recorded; the other callbacks are left empty.
        slot.getController().setCallback(new PhotoUploadPresenter.UploadCallback() {
            public void onImageUploaded(UploadImgBackBean bean) {
                uploaded[0] = bean;
            }

            public void onFilePathUploaded(String filePath) {
            }

            public void onOcrResultReady(UploadImgBackBean bean) {
            }

            public void onUploadFailed() {
            }
        });
        slot.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The slot shows its own photo popup, which the test holds no reference to, so popupView
        // finds its album row.
        popupView(com.galbevo.commonbusiness.R.id.rl_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The slot's album pick must use request code 202.
        assertEquals(202, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        TestBackend.idleUntil(() -> uploaded[0] != null);
        // The uploaded path must be one the backend stored; the path doubles as the failure
        // message.
        assertTrue(uploaded[0].getFilepath(), backend.upload(uploaded[0].getFilepath()) != null);
    }

    @Test
    public void selectPhotoWithoutAListenerTakesARefusal() {
        // Denied here so both explanation and system prompts appear despite setUp's grants.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Throwable> crashes = new ArrayList<>();
        // Collects RxJava errors that would otherwise reach the default handler; tearDown removes
        // this handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        BaseActivity activity = open(BaseActivity.class, null);
        SelectPhotoPopup select = new SelectPhotoPopup(activity, false, false);

        // The explanation refused: the settings tip.
        select.showPopupWindow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        select.findViewById(com.galbevo.commonbusiness.R.id.rl_album).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        popupView(com.galbevo.commonbase.R.id.tvPrivacyRefuse).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView tip = (TextView) popupView(com.galbevo.commonbase.R.id.tvTipContent);
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("存储权限"));

        // The system prompt refused.
        select.showPopupWindow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        select.findViewById(com.galbevo.commonbusiness.R.id.rl_take_photo).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        popupView(com.galbevo.commonbase.R.id.tvPrivacyAgree).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No RxJava error may be raised even though this popup has no result listener.
        assertEquals("[]", crashes.toString());
    }
}
