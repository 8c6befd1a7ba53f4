package app.common.pay.update.popup;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.newpay.R;

import java.util.Map;

import app.base.AppConfig;
import app.base.util.SpUtils;
import razerdp.basepopup.BasePopupWindow;

/**
 * Debug-only popup opened from the login logo: lists AppConfig.environmentUrls and stores the
 * picked one as BASE_URL, which AppConfig reads in debug builds on the next start.
 */
public class AppUpdater extends BasePopupWindow {

    public AppUpdater(Activity context) {
        super(context);
        setContentView(onCreateContentView());
        LinearLayout list = findViewById(R.id.llEnvList);
        for (Map.Entry<String, String> env : AppConfig.environmentUrls.entrySet()) {
            TextView item = new TextView(context);
            item.setPadding(40, 30, 40, 30);
            item.setText(env.getKey() + "  " + env.getValue());
            item.setOnClickListener(v -> {
                SpUtils.putString("BASE_URL", env.getValue());
                dismiss();
            });
            list.addView(item);
        }
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_app_updater);
    }
}
