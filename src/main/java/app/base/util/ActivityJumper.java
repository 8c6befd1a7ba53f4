/*
 * Sets the intent's target to the Activity class stored as a Serializable extra and starts it,
 * keeping the intent's other extras. newTask adds the flag needed when starting from a
 * non-activity context.
 */
package app.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the Activity class carried in the intent's "stratActivity" extra.
 */
public class ActivityJumper {

    public static void startActivity(Context context, Intent intent, boolean newTask) {
        Class<?> target = (Class<?>) intent.getSerializableExtra("stratActivity");
        intent.setClass(context, target);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
