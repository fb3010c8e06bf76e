/*
 * Works as a Glide transformation in two steps. It first centre-crops to the requested size, then
 * draws the crop through a rounded-rectangle path, so the area outside the corners stays
 * transparent. The constructor turns the radius from dp into pixels once, while setNeedCorner can
 * change the four corner flags later. equals, hashCode and updateDiskCacheKey all derive from one
 * key string built from the radius and the flags, so Glide treats two instances with the same
 * settings as one cache entry.
 */
package com.solnolia.exhibit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * Centre-crops the image and rounds the chosen corners (all four unless setNeedCorner says
 * otherwise) with a radius given in dp.
 */
public class GlideRoundTransUtils extends BitmapTransformation {
    private static final String ID = "com.solnolia.exhibit.util.GlideRoundTransUtils";
    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public GlideRoundTransUtils(Context context, float radiusDp) {
        // Multiplies by the screen density, so 8 dp on a density of 3.0 gives 24 pixels.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The flags are part of the cache key, so changing them also changes which cached results this
     * instance matches.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // Taken from the pool when one of this size is available; alpha is switched on so the
        // cut-off corners stay transparent rather than opaque.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float lt = leftTop ? radius : 0;
        float rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0;
        float lb = leftBottom ? radius : 0;
        Path path = new Path();
        // Radii come in x and y pairs, clockwise from the top-left corner: top-left, top-right,
        // bottom-right, then bottom-left, which is why lb comes last.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaches the canvas from the result before the result is handed back.
        canvas.setBitmap(null);
        // Returns the intermediate crop to the pool only when centerCrop made a new bitmap; the
        // input itself belongs to Glide and is not pooled here.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    private String key() {
        // Joins the id, the radius and the four flags, so a radius of 24.0 with all four corners
        // gives the id followed by 24.0truetruetruetrue.
        return ID + radius + leftTop + rightTop + leftBottom + rightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransUtils && key().equals(((GlideRoundTransUtils) o).key());
    }

    @Override
    public int hashCode() {
        return Objects.hash(key());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(CHARSET));
    }
}
