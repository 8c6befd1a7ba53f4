package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout used as a button container; its shape background comes from the layout.
 */
public class HcRelativeLayout extends RelativeLayout {

    public HcRelativeLayout(Context context) {
        super(context);
    }

    public HcRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
