/*
 * An image view that takes its height from the parent's height spec and scales its width so the
 * drawable keeps its aspect ratio. With no drawable set, it uses the standard measurement.
 */
package com.pelrivik.stopdrinking.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DynamicImageViewHeight extends AppCompatImageView {

    public DynamicImageViewHeight(final Context context) {
        super(context);
    }

    public DynamicImageViewHeight(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Drawable drawable = getDrawable();

        if (drawable != null) {
            // Width follows the drawable's aspect ratio at the given height
            final int calHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Example: a height size of 300 with a 200x100 drawable gives 300*200/100 = 600.
            // Math.ceil rounds fractions up, so a result of 451.5 becomes 452. The width spec is
            // never read, so the parent cannot narrow the view here.
            final int calWidth = (int) Math.ceil(((float) calHeight * (float) drawable.getIntrinsicWidth()) / (float) drawable.getIntrinsicHeight());
            setMeasuredDimension(calWidth, calHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
