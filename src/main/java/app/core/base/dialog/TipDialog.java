/*
 * A centered confirm dialog whose four text views are public, so callers can change them directly.
 * Texts come from a TipMsgBean, both buttons report to one shared listener, and show() opens it.
 * Tapping outside does not close it.
 */
package app.core.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.R;
import com.galbevo.commonbase.entity.TipMsgBean;

import razerdp.basepopup.BasePopupWindow;

/**
 * Title, message and two buttons (ll_sure, ll_cancel). Both buttons go to the one click
 * listener, which tells them apart by id and dismisses the dialog itself.
 */
public class TipDialog extends BasePopupWindow {
    public TextView titleView;
    public TextView contentView;
    public TextView sureView;
    public TextView cancelView;

    public TipDialog(Context context) {
        super(context);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(createPopupById(R.layout.base_popup_tip));
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        titleView = findViewById(R.id.tvTipTitle);
        contentView = findViewById(R.id.tvTipContent);
        sureView = findViewById(R.id.tvTipSure);
        cancelView = findViewById(R.id.tvTipCancel);
    }

    /**
     * Texts left null keep the layout's defaults.
     */
    public void setTipMsg(TipMsgBean bean) {
        if (bean.getTipTitle() != null) {
            titleView.setText(bean.getTipTitle());
        }
        if (bean.getTipContent() != null) {
            contentView.setText(bean.getTipContent());
        }
        if (bean.getTipSure() != null) {
            sureView.setText(bean.getTipSure());
        }
        if (bean.getTipCancel() != null) {
            cancelView.setText(bean.getTipCancel());
        }
    }

    /**
     * The view passed to the listener is ll_sure or ll_cancel, the wrapping layouts, so compare
     * against those ids rather than tvTipSure or tvTipCancel. A second call replaces the listener
     * on both buttons.
     */
    public void setClickListener(View.OnClickListener listener) {
        findViewById(R.id.ll_sure).setOnClickListener(listener);
        findViewById(R.id.ll_cancel).setOnClickListener(listener);
    }

    /**
     * Calls showPopupWindow. Call setTipMsg and setClickListener first, so the dialog opens with
     * its texts and handlers in place.
     */
    public void show() {
        showPopupWindow();
    }
}
