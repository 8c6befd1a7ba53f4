package com.galbevo.commonbase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView on a shape background: solid colour, stroke and corner radius.
 */
public class HcTextView extends AppCompatTextView {
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private float radius;

    public HcTextView(Context context) {
        super(context);
    }

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HcTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSolidColor(int color) {
        solidColor = color;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(int px) {
        strokeWidth = px;
    }

    public void setRadius(float px) {
        radius = px;
    }

    /** Applies the colours, stroke and radius set so far. */
    public void applyColors() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(solidColor);
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(radius);
        setBackground(background);
    }

    public void refreshStyle() {
        applyColors();
    }
}
