// Stand-in for bigkoo Android-PickerView (not served): hands the caller its inflated custom layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
