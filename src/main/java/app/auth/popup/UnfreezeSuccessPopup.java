package app.auth.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;

/**
 * 解冻认证成功弹窗
 */
public final class UnfreezeSuccessPopup extends s.a.c {
    
    public final TextView knowButton;
    
    public UnfreezeSuccessPopup(Context context) {
        super(context);
        j0(Gravity.CENTER);
        
        knowButton = (TextView) C(R.id.tvKnow);
        e0(false);
        setupListeners();
    }
    
    // Popup content is created from the layout resource
    @Override
    public View b() {
        return x(R.layout.auth_unfreeze_auth_success_popup);
    }
    
    public final void setupListeners() {
        // The know button is the only listener wired here. It ends with a call that carries the
        // "/app/main" path.
        knowButton.setOnClickListener(v -> {
            y();
            i.b.a.a.e.a_2.c().a("/app/main").A();
        });
    }
}
