package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout the layouts style with a shape background.
 */
public class HcRelativeLayout extends RelativeLayout {

    public HcRelativeLayout(Context context) {
        super(context);
    }

    public HcRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HcRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
