package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The split line under a popup's title: a View filled with its line colour (hc_lineColor).
 */
public class TitleSplitAndLineView extends View {

    public TitleSplitAndLineView(Context context) {
        this(context, null);
    }

    public TitleSplitAndLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HcShape shape = new HcShape(context, attrs);
        if (shape.styled) {
            setBackgroundColor(shape.lineColor);
        }
    }
}
