// Stand-in for the Umeng push OPPO vendor channel, for host runs.
// Registration does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
