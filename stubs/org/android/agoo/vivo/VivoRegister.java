// Stand-in for the Umeng push vivo vendor channel, for host runs.
// Registration does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    public static void register(Context context) {
    }
}
