/*
 * Bottom popup that lets the user take a photo or pick one from the gallery. It checks the needed
 * runtime permission first, launches the matching activity for a result, and forwards that result
 * to a ResultListener. The constructor configures the ImagePicker singleton and registers the
 * popup with the host BaseActivity for request codes 100 and 101. Clicks flow from onClick to
 * requestPermissionAndPick, then to startPicker or onPermissionResult; refusals and cancel report
 * requestCode -1 instead of a real result. Every report path checks the listener for null and
 * drops the report when none is set.
 */
package app.photo.select;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbusiness.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import app.base.core.ActivityResultListener;
import app.base.core.BaseActivity;
import app.base.widget.PrivacyDialog;
import app.core.base.dialog.TipDialog;
import app.image.ImageLoaderImpl;
import app.base.util.ColorUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import razerdp.basepopup.BasePopupWindow;

public class SelectPhotoPopup extends BasePopupWindow implements View.OnClickListener, ActivityResultListener {

    /**
     * These request codes are shared by permission routing, startPicker and the activity-result
     * registration; -1 is kept for cancel and refusal reports.
     */
    private static final int REQUEST_CODE_TAKE = 100;
    private static final int REQUEST_CODE_PICK = 101;
    private static final int RESULT_PASS = 0;
    private static final String IMAGE_UNSPECIFIED = "image/*";

    public BaseActivity activity;
    public TextView tvCamera, tvPhoto;
    public ResultListener resultListener;
    public PrivacyDialog permissionRequester;
    public RxPermissions rxPermissions;

    public SelectPhotoPopup(BaseActivity activity, Boolean cropEnabled, Boolean isShowBindSn) {
        super(activity);
        setContentView(onCreateContentView());
        this.activity = activity;
        permissionRequester = new PrivacyDialog(activity);
        rxPermissions = new RxPermissions(activity);
        this.setPopupGravity(Gravity.BOTTOM);
        // Outside taps and back presses do not close the popup, so the user leaves through one of
        // the three rows.
        this.setOutSideDismiss(false);
        this.setBackPressEnable(false);
        initViews(isShowBindSn);

        // 图片选择器配置
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoaderImpl());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setMultiMode(false);
        // Crop and focus settings go on the ImagePicker singleton, so they stay in effect for
        // later picker use until something reconfigures them.
        imagePicker.setCrop(cropEnabled);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        // The focus frame is 200 * 2 = 400 in both width and height, so the rectangle crop area is
        // square.
        imagePicker.setFocusWidth(Integer.parseInt("200") * 2);
        imagePicker.setFocusHeight(Integer.parseInt("200") * 2);

        // 拍照和相册的返回结果都交给本弹窗处理
        activity.addActivityResultListener(REQUEST_CODE_TAKE, this);
        activity.addActivityResultListener(REQUEST_CODE_PICK, this);

    }

    @Override
    protected Animation onCreateShowAnimation() {
        return fade(0.0F, 1.0F, 300);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return fade(1.0F, 0.0F, 300);
    }

    private static Animation fade(float from, float to, int durationMs) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMs);
        return animation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results for both registered codes unfiltered, including cancelled ones; with no
        // listener the result is dropped.
        if (resultListener != null) {
            resultListener.onResult(requestCode, resultCode, data);
        }
    }

    public View onCreateContentView() {
        return this.createPopupById(R.layout.business_select_photo_bottom_popup);
    }


    @Override
    public void onClick(View view) {
        // The popup is dismissed before routing, so it is gone by the time a permission dialog or
        // picker activity appears.
        dismiss();
        int id = view.getId();
        if (id == R.id.rl_take_photo) {
            requestPermissionAndPick(REQUEST_CODE_TAKE);
        } else if (id == R.id.rl_album) {
            requestPermissionAndPick(REQUEST_CODE_PICK);
        } else if (id == R.id.rl_cancel) {
            if (resultListener != null) {
                // Cancel reports -1 for both codes with null data, while a refusal sends
                // RESULT_PASS (0) as the result code, so listeners tell them apart by resultCode.
                resultListener.onResult(-1, -1, null);
            }
        }
    }

    public final void initViews(Boolean isShowBindSn) {
        // Only recolours the two labels when isShowBindSn is true; a null Boolean would throw on
        // unboxing.
        if (isShowBindSn) {
            tvCamera = findViewById(R.id.tvSelectCamera);
            tvPhoto = findViewById(R.id.tvSelectPhoto);
            tvCamera.setTextColor(ColorUtils.getColor(R.color.common_theme_color));
            tvPhoto.setTextColor(ColorUtils.getColor(R.color.common_theme_color));
        }
        findViewById(R.id.rl_take_photo).setOnClickListener(this);
        findViewById(R.id.rl_album).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
    }

    /**
     * Camera needs CAMERA, and every other code takes the storage path. If the permission is
     * already held, the picker opens at once. Otherwise the explanation dialog comes first, and
     * the system prompt appears only if the user agrees there. A refusal at either step shows the
     * settings tip and reports (-1, RESULT_PASS, null) to the listener, if one is set.
     */
    public final void requestPermissionAndPick(int requestCode) {
        if (requestCode == REQUEST_CODE_TAKE) {
            if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                startPicker(requestCode);
            } else {
                permissionRequester.setType(10);
                permissionRequester.setOnConfirmListener(agreed -> {
                    if (agreed) {
                        // The grant arrives asynchronously, and onPermissionResult then opens the
                        // picker or shows the refusal path for the same request code.
                        rxPermissions.request(Manifest.permission.CAMERA)
                                .subscribe(granted -> onPermissionResult(requestCode, granted));
                    } else {
                        showDeniedTip(true);
                        if (resultListener != null) {
                            resultListener.onResult(-1, RESULT_PASS, null);
                        }
                    }
                    return null;
                });

            }
        } else {
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startPicker(requestCode);
            } else {
                permissionRequester.setType(9);
                permissionRequester.setOnConfirmListener(agreed -> {
                    if (agreed) {
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(granted -> onPermissionResult(requestCode, granted));
                    } else {
                        showDeniedTip(false);
                        if (resultListener != null) {
                            resultListener.onResult(-1, RESULT_PASS, null);
                        }
                    }
                    return null;
                });
            }
        }
    }

    /**
     * Both permission branches share this method. The request code picks the tip text: camera
     * refusals get the camera wording and any other code gets the storage wording.
     */
    private void onPermissionResult(int requestCode, Boolean granted) {
        if (granted) {
            startPicker(requestCode);
        } else {
            showDeniedTip(requestCode == REQUEST_CODE_TAKE);
            if (resultListener != null) {
                resultListener.onResult(-1, RESULT_PASS, null);
            }
        }
    }

    public final void showDeniedTip(Boolean isRequestCamera) {
        // Builds a fresh two-button tip each time. Either button closes it, and the sure button
        // also opens the system settings.
        TipMsgBean msgBean = new TipMsgBean();
        TipDialog tipDialog = new TipDialog(activity);
        if (isRequestCamera)
            msgBean.setTipContent("该权限已拒绝使用，为了完成上传资料，使用拍照功能时需要访问相机权限，是否去设置？");
        else
            msgBean.setTipContent("该权限已拒绝使用，为了完成上传资料，使用本地相册功能时需要访问存储权限，是否去设置？");
        msgBean.setTipTitle("提示");
        msgBean.setTipSure("去设置");
        tipDialog.setTipMsg(msgBean);
        tipDialog.setClickListener(v -> {
            int id = v.getId();
            if (id == R.id.ll_sure) {
                tipDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI built from this app's own package name targets this app's detail
                // page in system settings.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            } else if (id == R.id.ll_cancel) {
                tipDialog.dismiss();
            }
        });

        tipDialog.show();
    }

    /**
     * Camera opens ImageGridActivity with the TAKE extra set, and album uses the system
     * ACTION_PICK over external images. Any other code launches nothing.
     */
    public final void startPicker(int requestCode) {
        if (requestCode == REQUEST_CODE_TAKE) {
            Intent intent = new Intent(activity, ImageGridActivity.class);
            intent.putExtra("TAKE", true);
            activity.startActivityForResult(intent, requestCode);
        } else if (requestCode == REQUEST_CODE_PICK) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Replaces any previous listener, so only one receives results.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * requestCode is 100 or 101 for real activity results and -1 for cancel or a permission
     * refusal, and data is null in the -1 cases.
     */
    public interface ResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

}
