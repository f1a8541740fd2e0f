/*
 * A Glide transformation that draws the picture through a BitmapShader into a rounded rectangle on
 * a pooled ARGB bitmap. For TOP, it then paints the bottom strip square again. equals, hashCode
 * and updateDiskCacheKey all derive from the radius and the corner type. Glide therefore treats
 * two instances with the same settings as one transformation in its memory and disk caches.
 */
package com.quaritix.gph.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a picture: all four, or only the top two.
 */
public class RoundCornersTransformation extends BitmapTransformation {
    /**
     * ID starts both hashCode and the disk cache key. Altering it changes every key, so results
     * cached under the old key no longer match.
     */
    private static final String ID = "com.quaritix.gph.utils.RoundCornersTransformation";

    public enum CornerType {
        ALL, TOP
    }

    private final int mRadius;
    private final CornerType mCornerType;

    /**
     * @param context unused; kept for the callers' form
     * @param radius  corner radius in pixels
     */
    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's own size; outWidth and outHeight play no part here.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The result carries alpha, so the area outside the rounded corners stays transparent
        // instead of filled.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP and a rectangle equal to the bitmap's bounds, each source pixel lands on
        // itself, and only the corner areas are left unpainted.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        // For TOP, a rectangle mRadius tall at the bottom repaints the two lower corners with the
        // same shader. Math.max keeps its top at 0 when the radius exceeds the height. For
        // example, radius 30 and height 20 squares the whole picture.
        if (mCornerType == CornerType.TOP) {
            // Square off the bottom corners again.
            canvas.drawRect(new RectF(0, Math.max(0, height - mRadius), width, height), paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundCornersTransformation)) {
            return false;
        }
        RoundCornersTransformation other = (RoundCornersTransformation) o;
        return other.mRadius == mRadius && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Equal instances give equal hashes, as equals requires. For example, radius 8 with TOP
        // adds 80 + 1 to ID's hash.
        return ID.hashCode() + mRadius * 10 + mCornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is ID followed by the radius and the enum name, e.g. ID + "8TOP" for radius
        // 8 and TOP.
        messageDigest.update((ID + mRadius + mCornerType).getBytes(Charset.forName("UTF-8")));
    }
}
