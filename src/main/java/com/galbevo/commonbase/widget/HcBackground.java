package com.galbevo.commonbase.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The shape background the Hc* views share: a solid colour or a left-to-right gradient, a stroke
 * and corner radii. Setters only store; apply() puts the shape on the view.
 */
final class HcBackground {
    int solidColor;
    int startColor;
    int endColor;
    int strokeColor;
    int strokeWidth;
    float radius;
    float leftTopRadius;
    float rightTopRadius;
    float rightBottomRadius;
    float leftBottomRadius;

    void apply(View view) {
        GradientDrawable drawable = new GradientDrawable();
        if (startColor != 0 || endColor != 0) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{startColor, endColor});
        } else {
            drawable.setColor(solidColor);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (leftTopRadius > 0 || rightTopRadius > 0 || rightBottomRadius > 0 || leftBottomRadius > 0) {
            drawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                    rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
        } else {
            drawable.setCornerRadius(radius);
        }
        view.setBackground(drawable);
    }
}
