// Stand-in for the Umeng push Xiaomi vendor channel, for host runs.
// Registration does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
