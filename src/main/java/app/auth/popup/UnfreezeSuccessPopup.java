/*
 * Centered success popup for unfreeze authentication whose single button closes it and routes to
 * /app/main through ARouter; tapping outside does not dismiss it.
 */
package app.auth.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 解冻认证成功弹窗
 */
public final class UnfreezeSuccessPopup extends BasePopupWindow {
    
    public final TextView knowButton;
    
    public UnfreezeSuccessPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        
        knowButton = (TextView) findViewById(R.id.tvKnow);
        setOutSideDismiss(false);
        setupListeners();
    }
    
    // Popup content is created from the layout resource
    public View onCreateContentView() {
        return createPopupById(R.layout.auth_unfreeze_auth_success_popup);
    }
    
    public final void setupListeners() {
        knowButton.setOnClickListener(v -> {
            // The popup is dismissed first, then navigation is requested by route path, so ARouter
            // resolves the target screen rather than a class reference.
            dismiss();
            ARouter.getInstance().build("/app/main").navigation();
        });
    }
}
