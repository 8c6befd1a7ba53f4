/*
 * Reads the consumer phone from the session config through RxHelper and opens the dialer prefilled
 * with it. Nothing happens when the phone bean or its value is missing or empty.
 */
package app.core.business.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galbevo.commonbusiness.entity.StaticCommonBean;

import app.base.core.BaseApplication;
import app.resource.RxHelper;

/**
 * 联系客服: opens the dialer with the service phone from the app config.
 */
public class CustomerServiceUtil {

    public static void open() {
        RxHelper.runWithSession(config -> {
            StaticCommonBean phone = config.getConsumerPhone();
            if (phone == null || TextUtils.isEmpty(phone.getResValue())) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getResValue()));
            // The application context has no activity task, so NEW_TASK is required to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        });
    }
}
