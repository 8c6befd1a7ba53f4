/*
 * Clickable text span that opens customer service through CustomerServiceUtil.open() when its text
 * is tapped.
 */
package app.auth.popup;

import android.text.style.ClickableSpan;
import android.view.View;

import app.core.business.util.CustomerServiceUtil;

/**
 * 服务链接点击处理
 */
public final class ServiceLinkSpan extends ClickableSpan {
    
    @Override
    public void onClick(View widget) {
        CustomerServiceUtil.open();
    }
}
