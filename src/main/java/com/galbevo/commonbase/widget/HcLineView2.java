/*
 * Fills the view with one line colour. The colour is read through HcShape from the XML attributes
 * when they are present, or set later with setLineColor and then applyColors.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line: the view filled with its line colour (hc_lineColor, or setLineColor then applyColors).
 */
public class HcLineView2 extends View {
    private int lineColor;

    public HcLineView2(Context context) {
        this(context, null);
    }

    public HcLineView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        HcShape shape = new HcShape(context, attrs);
        // An unstyled view keeps lineColor 0 and its default background until applyColors runs.
        if (shape.styled) {
            lineColor = shape.lineColor;
            applyColors();
        }
    }

    /**
     * Only stores the colour; nothing changes on screen until applyColors is called.
     */
    public void setLineColor(int color) {
        lineColor = color;
    }

    public void applyColors() {
        setBackgroundColor(lineColor);
    }
}
