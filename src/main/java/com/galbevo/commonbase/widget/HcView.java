package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View with a shape background (solid colour, corner radius); screens use it as a spacer.
 */
public class HcView extends View {
    private final HcBackground background = new HcBackground();

    public HcView(Context context) {
        this(context, null);
    }

    public HcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        background.solidColor = color;
    }

    public void applyColors() {
        background.apply(this);
    }
}
