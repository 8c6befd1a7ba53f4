/*
 * Shows a business licence layout. When that layout is tapped, it renders the layout to a bitmap
 * and passes the image, with this activity, to ShareUtil.instance.shareImage.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.base.core.BaseActivity;
import app.base.util.BitmapUtils;
import app.base.util.ShareUtil;
import com.galbevo.auth.R;

import java.util.HashMap;

public final class AuthLicenseView extends BaseActivity {

    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_business_license_view);
        setStatusBar(R.color.white, true);
        setTitleBar(true, "营业执照生成");
        ((RelativeLayout) findCachedView(R.id.llBusiness)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The bitmap is taken from the view as it looks at tap time, so each tap captures
                // a fresh image.
                ShareUtil.instance.shareImage(BitmapUtils.createBitmapByView((RelativeLayout) findCachedView(R.id.llBusiness)), AuthLicenseView.this);
            }
        });
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A null result is cached too but still looked up again later, since null reads as a miss.
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
