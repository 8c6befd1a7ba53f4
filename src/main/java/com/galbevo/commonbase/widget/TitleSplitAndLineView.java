package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The divider line between a popup's title and its buttons.
 */
public class TitleSplitAndLineView extends View {

    public TitleSplitAndLineView(Context context) {
        super(context);
    }

    public TitleSplitAndLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleSplitAndLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
