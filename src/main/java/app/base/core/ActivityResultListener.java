/*
 * Callback contract for forwarding an activity result by request code.
 */
package app.base.core;

import android.content.Intent;

public interface ActivityResultListener {
  void onActivityResult(int requestCode, int resultCode, Intent data);
}
