/*
 * A text view that shifts its canvas before normal drawing. A left or right compound drawable and
 * the text are then centered together horizontally, and a top drawable and the text are centered
 * vertically. Each shift comes from the drawable's intrinsic size, the compound padding and the
 * measured text; the bottom drawable is not considered.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CenterDrawableTextView extends AppCompatTextView {

    public CenterDrawableTextView(Context context) {
        super(context);
    }

    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 0 is the left drawable. For width 300, text 100, icon 24 and padding 8, the body
        // is 132 and the shift is 84.
        Drawable drawable = drawables[0];
        if (drawable != null) {
            float textWidth = getPaint().measureText(getText().toString().trim());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            int bodyWidth = (int) textWidth + drawableWidth + drawablePadding;
            canvas.save();
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        // Index 1 is the top drawable; the trimmed text's bound height plus the icon and the
        // padding give the block that is centered vertically.
        drawable = drawables[1];
        if (drawable != null) {

            int drawableHeight = drawable.getIntrinsicHeight();
            int drawablePadding = getCompoundDrawablePadding();

            Rect rect = new Rect();
            getPaint().getTextBounds(getText().toString().trim(), 0, getText().toString().trim().length(), rect);
            int textHeight = rect.height();
            int contentHeight = drawableHeight + drawablePadding + textHeight;
            canvas.save();
            canvas.translate(0, ((getHeight() - contentHeight) / 2));
        }

        // Index 2 is the right drawable; bodyWidth is a float here, so the shift is not truncated
        // to an int.
        drawable = drawables[2];
        if (drawable != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // The right padding takes up the width left beside the body and the left padding
            // before the canvas is shifted; the other paddings stay.
            setPadding(getPaddingLeft(), getPaddingTop(), (int) (getWidth() - bodyWidth) - getPaddingLeft(), getPaddingBottom());
            canvas.save();
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        super.onDraw(canvas);
    }
}
