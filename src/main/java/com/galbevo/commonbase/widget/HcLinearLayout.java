package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with a shape background: solid or start/end gradient colour, one radius or
 * separate top corner radii. Setters take effect on applyColors() / applyRadius().
 */
public class HcLinearLayout extends LinearLayout {
    public int solidColor;
    public int startColor;
    public int endColor;
    public float radius;
    public float leftTopRadius;
    public float rightTopRadius;
    public float leftBottomRadius;
    public float rightBottomRadius;

    public HcLinearLayout(Context context) {
        super(context);
    }

    public HcLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        solidColor = color;
        startColor = color;
        endColor = color;
    }

    public void setStartColor(int color) {
        startColor = color;
    }

    public void setEndColor(int color) {
        endColor = color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        leftTopRadius = radius;
        rightTopRadius = radius;
        leftBottomRadius = radius;
        rightBottomRadius = radius;
    }

    public void setLeftTopRadius(float radius) {
        leftTopRadius = radius;
    }

    public void setRightTopRadius(float radius) {
        rightTopRadius = radius;
    }

    public void applyColors() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        drawable.setCornerRadii(radii());
        setBackground(drawable);
    }

    public void applyRadius() {
        GradientDrawable drawable = getBackground() instanceof GradientDrawable
                ? (GradientDrawable) getBackground().mutate() : new GradientDrawable();
        if (!(getBackground() instanceof GradientDrawable)) {
            drawable.setColors(new int[]{startColor, endColor});
        }
        drawable.setCornerRadii(radii());
        setBackground(drawable);
    }

    public float[] radii() {
        return new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
    }
}
