// Stand-in for the UC crash SDK (bundled with Umeng), for host runs.
// Custom info is ignored.
package com.uc.crashsdk.export;

import android.os.Bundle;

public class CrashApi {

    private static final CrashApi instance = new CrashApi();

    private CrashApi() {
    }

    public static CrashApi getInstance() {
        return instance;
    }

    public void updateCustomInfo(Bundle info) {
    }
}
