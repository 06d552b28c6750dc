/*
 * An image view whose height is fixed at 200dp and whose width is scaled to keep the drawable's
 * aspect ratio. Both measure specs are ignored unless no drawable is set, in which case the
 * standard measurement is used.
 */
package com.pelrivik.stopdrinking.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class LimitedImageView extends AppCompatImageView {
    public LimitedImageView(final Context context) {
        super(context);
    }

    public LimitedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Drawable drawable = getDrawable();

        if (drawable != null) {
            // Fixed height of 200dp, width follows the drawable's aspect ratio
            final int calHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            // Example: a 400 px height with a 300x200 drawable gives 400*300/200 = 600 px. Any
            // fraction is rounded up.
            final int calWidth = (int) Math.ceil(((float) calHeight * (float) drawable.getIntrinsicWidth()) / (float) drawable.getIntrinsicHeight());
            setMeasuredDimension(calWidth, calHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
