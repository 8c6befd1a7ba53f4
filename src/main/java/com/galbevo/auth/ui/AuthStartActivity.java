/*
 * Sets up a start screen with its status bar and title, then hands off to the next route on tap.
 * Views come from findCachedView, which fills its map on first use.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.view.View;

import app.base.core.BaseActivity;
import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcRelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

/**
 * Entry screen; tapping rlStartAuth opens "/auth/start/main".
 */
public final class AuthStartActivity extends BaseActivity {

    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_start);
        setStatusBar(R.color.common_color_FFF7F3F3, true);
        setTitleBar(true, "完善信息");
        ((HcRelativeLayout) findCachedView(R.id.rlStartAuth)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                ARouter.getInstance().build("/auth/start/main").navigation();
                // Finishing after navigation removes this screen from the back stack, so backing
                // out of the next screen does not return here.
                finish();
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
        // Found views are stored under their id, including null for an absent id; a null entry is
        // looked up again on the next call.
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
