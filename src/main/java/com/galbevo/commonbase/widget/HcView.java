package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View drawn on a shape background (solid or gradient fill, stroke, corner radii), set from the
 * hc_* attributes.
 */
public class HcView extends View {

    public HcView(Context context) {
        this(context, null);
    }

    public HcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HcShape shape = new HcShape(context, attrs);
        if (shape.styled) {
            shape.applyTo(this);
        }
    }
}
