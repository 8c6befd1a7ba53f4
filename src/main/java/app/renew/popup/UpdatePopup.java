package app.renew.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.newpay.R;
import com.galbevo.newpay.entity.UpdateInfo;

import razerdp.basepopup.BasePopupWindow;

/**
 * Tells of a new version: "later" goes on, "update" opens the download address. Both buttons go to
 * the one listener, which tells them apart by id.
 */
public final class UpdatePopup extends BasePopupWindow {
    public TextView titleView;
    public TextView contentView;
    public TextView laterView;
    public TextView updateView;

    public UpdatePopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.popup_update));
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        setBackPressEnable(false);
        titleView = findViewById(R.id.tvUpdateTitle);
        contentView = findViewById(R.id.tvUpdateContent);
        laterView = findViewById(R.id.tvUpdateLater);
        updateView = findViewById(R.id.tvUpdateNow);
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        titleView.setText("发现新版本 " + updateInfo.getVersionName());
        contentView.setText(updateInfo.getUpdateDesc());
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        laterView.setOnClickListener(listener);
        updateView.setOnClickListener(listener);
    }
}
