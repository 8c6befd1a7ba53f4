/*
 * Handles a tapped push notification: it logs the "body" extra and hands it to SplashActivity
 * under the same key, then closes itself so only the splash screen remains.
 */
package com.galbevo.newpay.ui.push;

import android.content.Intent;
import android.os.Bundle;

import com.galbevo.newpay.ui.start.SplashActivity;
import com.umeng.message.UmengNotifyClickActivity;

import com.orhanobut.logger.Logger;

/**
 * 描述： umeng推送点击跳转
 */
public class UmengPushActivity extends UmengNotifyClickActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Logger.d("=== 推送json %s", body);
        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.putExtra("body", body);
        // Finishing right after startActivity keeps this activity out of the back stack.
        startActivity(splashIntent);
        finish();
    }
}
