package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with a shape background (solid colour and stroke), applied by refreshStyle() /
 * applyColors().
 */
public class HcTextView extends AppCompatTextView {
    public int solidColor;
    public int strokeColor;
    public int strokeWidth;
    public float radius;

    public HcTextView(Context context) {
        super(context);
    }

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        solidColor = color;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void refreshStyle() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        setBackground(drawable);
    }

    public void applyColors() {
        refreshStyle();
    }
}
