/*
 * Center-crops each loaded bitmap to the requested size, then paints it through a clamped
 * BitmapShader into a rounded rectangle on a bitmap taken from Glide's pool. The radius is
 * converted from dp to pixels once, in the constructor. That pixel radius and the corner type form
 * both the in-memory identity (equals, hashCode) and the disk cache key, so Glide reuses a stored
 * result only when both match.
 */
package com.galtenix.mx;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.galtenix.mx.tools.device.DimenUtil;

import java.security.MessageDigest;

/**
 * Crops the picture to the view and rounds all four corners, or only the top two.
 */
public class GlideRoundTransform extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private static final String ID = "com.galtenix.mx.GlideRoundTransform";

    private final float radius;
    private final CornerType cornerType;

    /**
     * @param radius corner radius in dp
     */
    public GlideRoundTransform(float radius, CornerType cornerType) {
        // Kept in pixels: 8 dp on a density of 3 gives 24, so the cache key holds the device's
        // pixel radius, not the dp value.
        this.radius = DimenUtil.dp2px(radius);
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Only the lower half is repainted, so the two top corners keep their rounding.
        if (cornerType == CornerType.TOP) {
            // square off the bottom corners again
            canvas.drawRect(0, rect.bottom / 2, rect.right, rect.bottom, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius
                && ((GlideRoundTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Encodes the same values that equals compares, so the disk cache cannot hand back a
        // picture with another radius or corner type.
        messageDigest.update((ID + radius + cornerType).getBytes(CHARSET));
    }
}
