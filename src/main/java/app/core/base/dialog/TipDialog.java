package app.core.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.R;
import com.galbevo.commonbase.entity.TipMsgBean;

import razerdp.basepopup.BasePopupWindow;

/**
 * Title, message, sure and cancel popup filled from a TipMsgBean. Both buttons (ids ll_sure and
 * ll_cancel) go to the one click listener, which tells them apart by id and dismisses as it needs.
 */
public class TipDialog extends BasePopupWindow {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView sureView;
    private final TextView cancelView;
    private TipMsgBean tipBean;
    private View.OnClickListener clickListener;

    public TipDialog(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        titleView = findViewById(R.id.tvTipTitle);
        contentView = findViewById(R.id.tvTipContent);
        sureView = findViewById(R.id.tvTipSure);
        cancelView = findViewById(R.id.tvTipCancel);
        View.OnClickListener forward = v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        };
        findViewById(R.id.ll_sure).setOnClickListener(forward);
        findViewById(R.id.ll_cancel).setOnClickListener(forward);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_tip_dialog);
    }

    public TipMsgBean getTipBean() {
        return tipBean;
    }

    /**
     * Empty title hides the title row; empty button texts keep 确定 / 取消.
     */
    public void setTipBean(TipMsgBean bean) {
        tipBean = bean;
        titleView.setText(bean.getTipTitle());
        titleView.setVisibility(TextUtils.isEmpty(bean.getTipTitle()) ? View.GONE : View.VISIBLE);
        contentView.setText(bean.getTipContent());
        sureView.setText(TextUtils.isEmpty(bean.getTipSure()) ? "确定" : bean.getTipSure());
        cancelView.setText(TextUtils.isEmpty(bean.getTipCancel()) ? "取消" : bean.getTipCancel());
    }

    public void setTipMsg(TipMsgBean bean) {
        setTipBean(bean);
    }

    public void setBean(TipMsgBean bean) {
        setTipBean(bean);
    }

    public void setOnBtnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnBtnClickListener(listener);
    }

    public void setOnTipClickListener(View.OnClickListener listener) {
        setOnBtnClickListener(listener);
    }

    public void setOnButtonClick(View.OnClickListener listener) {
        setOnBtnClickListener(listener);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        setOnBtnClickListener(listener);
    }

    public void show() {
        showPopupWindow();
    }
}
