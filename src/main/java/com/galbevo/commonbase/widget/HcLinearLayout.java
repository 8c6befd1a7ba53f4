package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a shape background (solid or gradient colour, stroke, corner radii).
 */
public class HcLinearLayout extends LinearLayout {
    private final HcBackground background = new HcBackground();

    public HcLinearLayout(Context context) {
        this(context, null);
    }

    public HcLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        background.solidColor = color;
    }

    public void setStartColor(int color) {
        background.startColor = color;
    }

    public void setEndColor(int color) {
        background.endColor = color;
    }

    public void setStrokeColor(int color) {
        background.strokeColor = color;
    }

    public void setStrokeWidth(int px) {
        background.strokeWidth = px;
    }

    public void setRadius(float radius) {
        background.radius = radius;
    }

    public void setLeftTopRadius(float radius) {
        background.leftTopRadius = radius;
    }

    public void setRightTopRadius(float radius) {
        background.rightTopRadius = radius;
    }

    /** Puts the colours set so far on the background. */
    public void applyColors() {
        background.apply(this);
    }

    /** Puts the radii set so far on the background. */
    public void applyRadius() {
        background.apply(this);
    }
}
