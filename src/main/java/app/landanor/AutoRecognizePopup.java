/*
 * Bottom popup built from the shared select-photo layout, with one caller-supplied listener
 * receiving clicks on the camera, album and cancel rows. Clicks neither dismiss the popup nor
 * route by view id here, so the listener must check ids and call dismiss itself.
 */
package app.landanor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择照片弹窗，拍照项可改为自动识别
 */
public final class AutoRecognizePopup extends BasePopupWindow {
    /**
     * Reuses the select-photo layout. Unlike SelectPhotoPopup, it allows outside-tap and back-press dismissal.
     */
    public AutoRecognizePopup(Context context) {
        super(context);
        // The layout must be set before bindClickListeners or setAutoRecognizeText, since both
        // look up views inside it.
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.BOTTOM);
        setOutSideDismiss(true);
        setBackPressEnable(true);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.business_select_photo_bottom_popup);
    }

    public final void bindClickListeners(View.OnClickListener onClickListener) {
        findViewById(R.id.rl_take_photo).setOnClickListener(onClickListener);
        findViewById(R.id.rl_album).setOnClickListener(onClickListener);
        findViewById(R.id.rl_cancel).setOnClickListener(onClickListener);
    }

    /**
     * Only relabels the camera row; its click still reaches the listener with the rl_take_photo
     * id.
     */
    public final void setAutoRecognizeText() {
        TextView cameraText = findViewById(R.id.tvSelectCamera);
        cameraText.setText("自动识别");
    }
}
