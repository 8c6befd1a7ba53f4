package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn on a shape background (solid or gradient fill, stroke, corner radii), set from
 * the hc_* attributes or the setters; the setters take effect on the next apply call.
 */
public class HcTextView extends AppCompatTextView {
    private final HcShape shape;

    public HcTextView(Context context) {
        this(context, null);
    }

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new HcShape(context, attrs);
        if (shape.styled) {
            shape.applyTo(this);
        }
    }

    public void setSolidColor(int color) {
        shape.solidColor = color;
    }

    public void setStrokeColor(int color) {
        shape.strokeColor = color;
    }

    public void setStrokeWidth(int px) {
        shape.strokeWidth = px;
    }

    public void applyColors() {
        shape.applyTo(this);
    }
}
