// Stand-in for Umeng analytics (MobclickAgent), for host runs.
// Events are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }
}
