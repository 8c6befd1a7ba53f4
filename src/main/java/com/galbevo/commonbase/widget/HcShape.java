/*
 * Reads a view's hc_* attributes once, in the constructor, into mutable fields, and turns them
 * into a rectangular GradientDrawable set as the view's background when applyTo runs. The Hc*
 * views build one per instance and call applyTo only when styled is true. HcTextView keeps its
 * instance so its setters can change the fields and apply again. TitleSplitAndLineView reads only
 * lineColor and never calls applyTo.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galbevo.commonbase.R;

/**
 * The shape background the Hc* views draw: a solid or gradient fill, a stroke and corner radii.
 * A non-zero solid colour wins over the gradient; with solid 0 the start and end colours fill it.
 * A corner radius below 0 means that corner takes the common radius.
 */
final class HcShape {
    int solidColor;
    int strokeColor;
    int strokeWidth;
    float radius;
    /**
     * Unset corners stay -1 so corner() can tell them from an explicit 0, which gives a square
     * corner even when radius is set.
     */
    float leftTopRadius = -1;
    float rightTopRadius = -1;
    float leftBottomRadius = -1;
    float rightBottomRadius = -1;
    int startColor;
    int endColor;
    int lineColor;
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    final boolean styled;

    HcShape(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HcShape);
        // True when the view's XML sets at least one HcShape attribute; callers skip applyTo
        // otherwise, so a plain view keeps its own background.
        styled = a.getIndexCount() > 0;
        solidColor = a.getColor(R.styleable.HcShape_hc_solidColor, 0);
        strokeColor = a.getColor(R.styleable.HcShape_hc_strokeColor, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.HcShape_hc_strokeWidth, 0);
        radius = a.getDimension(R.styleable.HcShape_hc_radius, 0);
        leftTopRadius = a.getDimension(R.styleable.HcShape_hc_leftTopRadius, -1);
        rightTopRadius = a.getDimension(R.styleable.HcShape_hc_rightTopRadius, -1);
        leftBottomRadius = a.getDimension(R.styleable.HcShape_hc_leftBottomRadius, -1);
        rightBottomRadius = a.getDimension(R.styleable.HcShape_hc_rightBottomRadius, -1);
        startColor = a.getColor(R.styleable.HcShape_hc_startColor, 0);
        endColor = a.getColor(R.styleable.HcShape_hc_endColor, 0);
        lineColor = a.getColor(R.styleable.HcShape_hc_lineColor, 0);
        // Orientation value 1 selects TOP_BOTTOM; any other value keeps the LEFT_RIGHT default.
        if (a.getInt(R.styleable.HcShape_hc_gradientOrientation, 0) == 1) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        // Recycled only after the last read, since a TypedArray may not be used once it is
        // returned.
        a.recycle();
    }

    private float corner(float r) {
        return r < 0 ? radius : r;
    }

    void applyTo(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (solidColor != 0) {
            drawable.setColor(solidColor);
        } else {
            // With solid 0 and no start or end colour, both gradient entries are 0, so the fill is
            // transparent.
            drawable.setOrientation(orientation);
            drawable.setColors(new int[]{startColor, endColor});
        }
        // A stroke is drawn only with a positive width; a stroke colour alone changes nothing.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        float lt = corner(leftTopRadius);
        float rt = corner(rightTopRadius);
        float rb = corner(rightBottomRadius);
        float lb = corner(leftBottomRadius);
        // GradientDrawable takes an x and a y radius per corner, clockwise from top-left, so each
        // value appears twice; e.g. radius 8 with only hc_rightTopRadius 0 gives
        // {8,8,0,0,8,8,8,8}.
        drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        view.setBackground(drawable);
    }
}
