/*
 * An ImageSpan that draws its drawable vertically centered on the text's ascent-to-descent band
 * rather than resting on the baseline.
 */
package com.galtenix.mx.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterImageSpan(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // A baseline of 50 with ascent -40 and descent 10 puts the text middle at 35; a drawable
        // 30 tall is moved to 20, so it spans 20 to 50.
        int trans = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, trans);
        drawable.draw(canvas);
        canvas.restore();
    }
}
