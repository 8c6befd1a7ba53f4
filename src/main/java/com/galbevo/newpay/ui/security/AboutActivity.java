/*
 * Shows the about screen: it sets the layout and title, then writes the version name from AppUtils
 * into the version view after the 版本号： prefix.
 */
package com.galbevo.newpay.ui.security;

import android.os.Bundle;
import android.widget.TextView;

import com.galbevo.newpay.R;

import app.base.core.BaseActivity;
import app.base.util.AppUtils;

/**
 * 关于我们: the app's version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleBar(true, "关于我们");
        TextView version = findViewById(R.id.tvVersion);
        version.setText("版本号：" + AppUtils.getVersionName());
    }
}
