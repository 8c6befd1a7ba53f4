package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout on a shape background: a solid colour or a start-to-end gradient, with an
 * overall radius or separate top corner radii.
 */
public class HcLinearLayout extends LinearLayout {
    private int solidColor;
    private int startColor;
    private int endColor;
    private float radius;
    private float leftTopRadius;
    private float rightTopRadius;

    public HcLinearLayout(Context context) {
        super(context);
    }

    public HcLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HcLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSolidColor(int color) {
        solidColor = color;
        startColor = 0;
        endColor = 0;
    }

    public void setStartColor(int color) {
        startColor = color;
    }

    public void setEndColor(int color) {
        endColor = color;
    }

    public void setRadius(float px) {
        radius = px;
        leftTopRadius = px;
        rightTopRadius = px;
    }

    public void setLeftTopRadius(float px) {
        leftTopRadius = px;
    }

    public void setRightTopRadius(float px) {
        rightTopRadius = px;
    }

    /** Applies the colours: the gradient when a start or end colour is set, else the solid colour. */
    public void applyColors() {
        setBackground(shape());
    }

    /** Applies the corner radii: the two top corners as set, the bottom ones at the overall radius. */
    public void applyRadius() {
        setBackground(shape());
    }

    private GradientDrawable shape() {
        GradientDrawable background = new GradientDrawable();
        if (startColor != 0 || endColor != 0) {
            background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            background.setColors(new int[]{startColor, endColor});
        } else {
            background.setColor(solidColor);
        }
        background.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                radius, radius, radius, radius});
        return background;
    }
}
