package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView with a shape background (solid colour, stroke, corner radius).
 */
public class HcTextView extends AppCompatTextView {
    private final HcBackground background = new HcBackground();

    public HcTextView(Context context) {
        this(context, null);
    }

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        background.solidColor = color;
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

    /** Puts the colours and stroke set so far on the background. */
    public void refreshStyle() {
        background.apply(this);
    }

    public void applyColors() {
        background.apply(this);
    }
}
