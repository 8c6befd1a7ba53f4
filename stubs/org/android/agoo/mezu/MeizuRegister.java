// Stand-in for the Umeng push Meizu vendor channel, for host runs.
// Registration does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
    }
}
