/*
 * Reads corner-rounding settings from a view's XML attributes into public fields. These are a
 * radius, a unit telling whether that radius is an absolute dimension or a plain relative float,
 * and whether only the top corners are rounded. Call readAttributes after construction and before
 * reading the fields.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.actions2.AttrIds;

public final class CornerAttributes {
    public float cornerRadius;
    public RadiusUnit radiusUnit;
    public CornerMode cornerMode = CornerMode.RoundAllCorners;

    {
        new Paint(new Paint(Paint.ANTI_ALIAS_FLAG));
    }
    public CornerAttributes() {
    }

    public enum RadiusUnit {
        ABSOLUTE,
        RELATIVE
    }

    public enum CornerMode {
        RoundAllCorners,
        RoundTopCorners
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AttrIds.attrsSenary);
        TypedValue typedValue = new TypedValue();
        // Index 2 may hold either a dimension or a float, and its type picks the unit. No value,
        // or any other type, leaves radius and unit as they were, which is 0 and null on a new
        // object.
        if (styledAttributes.getValue(2, typedValue)) {
            if (typedValue.type == TypedValue.TYPE_DIMENSION) {
                cornerRadius = styledAttributes.getDimension(2, 0f);
                radiusUnit = RadiusUnit.ABSOLUTE;
            } else if (typedValue.type == TypedValue.TYPE_FLOAT) {
                cornerRadius = styledAttributes.getFloat(2, 0f);
                radiusUnit = RadiusUnit.RELATIVE;
            }
        }
        styledAttributes.getDimension(1, 0f);
        styledAttributes.getColor(0, Color.TRANSPARENT);
        boolean onlyTopCorners = styledAttributes.getBoolean(3, false);

        // Index 3 defaults to false, so when it is unset the mode goes back to RoundAllCorners.
        cornerMode = (onlyTopCorners) ? CornerMode.RoundTopCorners : CornerMode.RoundAllCorners;
        // Recycling comes after every read, because the TypedArray must not be used once it is
        // recycled.
        styledAttributes.recycle();
    }
}
