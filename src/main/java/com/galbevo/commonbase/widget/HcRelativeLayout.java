package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * A RelativeLayout drawn on a shape background (solid or gradient fill, stroke, corner radii),
 * set from the hc_* attributes.
 */
public class HcRelativeLayout extends RelativeLayout {

    public HcRelativeLayout(Context context) {
        this(context, null);
    }

    public HcRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        HcShape shape = new HcShape(context, attrs);
        if (shape.styled) {
            shape.applyTo(this);
        }
    }
}
