/*
 * Centered popup shown when unfreeze authentication fails: it displays the reason set through
 * setFailReason, closes on the retry button, and shows a hint sentence with two tappable phrases,
 * one opening the other-unfreeze activity and one opening customer service.
 */
package app.auth.popup;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.ui.unfreeze.OtherUnfreezeAccountActivity;

import razerdp.basepopup.BasePopupWindow;

/**
 * 解冻认证失败弹窗
 */
public final class UnfreezeFailPopup extends BasePopupWindow {
    
    public final TextView failReasonText;
    public final TextView authAgainButton;
    public final TextView authTipText;
    public String failReason;
    
    public UnfreezeFailPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        
        failReasonText = (TextView) findViewById(R.id.tvFailReason);
        authAgainButton = (TextView) findViewById(R.id.tvAuthAgain);
        authTipText = (TextView) findViewById(R.id.tvAuthTip);
        
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        
        setupListeners();
    }
    
    // Popup content is created from the layout resource
    public View onCreateContentView() {
        return createPopupById(R.layout.auth_unfreeze_auth_fail_popup);
    }
    
    public final void setupListeners() {
        // Tapping retry only dismisses the popup; nothing else is started here.
        authAgainButton.setOnClickListener(v -> dismiss());
        
        // Span offsets are UTF-16 indices into this fixed sentence, end exclusive: 其他解冻方式 covers
        // 13 to 19 and 联系客服 covers 20 to 24, so any edit to the text must move them.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("若多次无法完成认证，可查看其他解冻方式或联系客服");
        // "其他解冻方式" opens the other unfreeze options
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UnfreezeFailPopup.this.getContext().startActivity(
                    new Intent(UnfreezeFailPopup.this.getContext(), OtherUnfreezeAccountActivity.class));
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // "联系客服"
        builder.setSpan(new ServiceLinkSpan(), 20, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        authTipText.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        authTipText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Stores and shows the reason; it works before or after the popup is shown, since the view is
     * bound during construction.
     */
    public final void setFailReason(String reason) {
        failReason = reason;
        failReasonText.setText(reason);
    }
}
