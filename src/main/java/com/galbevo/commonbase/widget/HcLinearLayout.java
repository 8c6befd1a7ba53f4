package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * A LinearLayout drawn on a shape background (solid or gradient fill, stroke, corner radii), set from
 * the hc_* attributes or the setters; the setters take effect on the next apply call.
 */
public class HcLinearLayout extends LinearLayout {
    private final HcShape shape;

    public HcLinearLayout(Context context) {
        this(context, null);
    }

    public HcLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new HcShape(context, attrs);
        if (shape.styled) {
            shape.applyTo(this);
        }
    }

    public void setSolidColor(int color) {
        shape.solidColor = color;
    }

    public void setStartColor(int color) {
        shape.startColor = color;
    }

    public void setEndColor(int color) {
        shape.endColor = color;
    }

    public void setRadius(float px) {
        shape.radius = px;
    }

    public void setLeftTopRadius(float px) {
        shape.leftTopRadius = px;
    }

    public void setRightTopRadius(float px) {
        shape.rightTopRadius = px;
    }

    public void applyColors() {
        shape.applyTo(this);
    }

    public void applyRadius() {
        shape.applyTo(this);
    }
}
