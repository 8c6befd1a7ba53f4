package app.landanor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;

import s.a.c;

/**
 * 选择照片弹窗，拍照项可改为自动识别
 */
public final class AutoRecognizePopup extends c {
    /**
     * Reuses the select-photo layout. Unlike SelectPhotoPopup, it passes true to e0 and f0.
     */
    public AutoRecognizePopup(Context context) {
        super(context);
        j0(80);
        e0(true);
        f0(true);
    }

    @Override
    public View b() {
        View view = x(R.layout.business_select_photo_bottom_popup);
        return view;
    }

    /**
     * Callers handle all three rows themselves, since this popup has no click handling of its own.
     */
    public final void bindClickListeners(View.OnClickListener onClickListener) {
        C(R.id.rl_take_photo).setOnClickListener(onClickListener);
        C(R.id.rl_album).setOnClickListener(onClickListener);
        C(R.id.rl_cancel).setOnClickListener(onClickListener);
    }

    /**
     * Only relabels the camera row. Its click still goes to the listener given to
     * bindClickListeners.
     */
    public final void setAutoRecognizeText() {
        View view = C(R.id.tvSelectCamera);
        ((TextView) view).setText("自动识别");
    }
}
