/*
 * Scales a bitmap so it fully covers a fixed width-by-height box while keeping its aspect ratio,
 * then crops the overflow, centred horizontally and aligned top, centre or bottom by CropType.
 * transformBitmap draws into a pooled bitmap of the target size and uses verticalOffset for the
 * top edge. equals, hashCode and the disk cache key all derive from width, height and cropType, so
 * Glide can tell instances apart in its caches.
 */
package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CropTransformation extends BitmapTransform {

    public enum CropType {
        TOP, CENTER, BOTTOM
    }

    private int width;
    private int height;

    private CropType cropType = CropType.CENTER;

    public CropTransformation(int width, int height, CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    /**
     * Gives the top of the scaled image relative to the box, where negative values push the
     * overflow above it. For height 100 and scaledHeight 300, CENTER gives -100, BOTTOM gives -200
     * and TOP gives 0.
     */
    private float verticalOffset(float scaledHeight) {
        switch (cropType) {
            case CENTER:
                return (height - scaledHeight) / 2;
            case BOTTOM:
                return height - scaledHeight;

            default:
                return 0F;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        String s = "jp.wasabeef.glide.transformations.CropTransformation.1"
                + width + "x" + height + cropType;
        messageDigest.update(s.getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transformBitmap(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A zero size takes the source bitmap's size and is kept for later calls
        if (width == 0) {
            width = toTransform.getWidth();
        }

        if (height == 0) {
            height = toTransform.getHeight();
        }

        // Falls back to ARGB_8888 when the source reports no config.
        Bitmap.Config imageConfig = toTransform.getConfig() != null ?
                toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(width, height, imageConfig);
        bitmap.setHasAlpha(true);

        // Taking the larger ratio makes the scaled image cover both dimensions: a 200x100 source
        // into a 100x100 box gives scale max(0.5, 1.0) = 1.0, a scaled size of 200x100 and left =
        // (100 - 200) / 2 = -50, so 50 pixels are cut from each side.
        float scale = Math.max((float) width / toTransform.getWidth(),
                (float) height / toTransform.getHeight());

        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();

        float left = (width - scaledWidth) / 2;
        float top = verticalOffset(scaledHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        copyDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, null, targetRect, null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropTransformation) {
            CropTransformation other = (CropTransformation) o;
            return other.width == width && other.height == height
                    && other.cropType == cropType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int transform = -1462327117;
        transform = transform + width * 100000;
        transform = transform + height * 1000;
        transform = transform + cropType.ordinal() * 10;

        return transform;
    }

    @Override
    public String toString() {
        return "CropTransformation(width=" + width + ", height=" + height +
                ", cropType=" + cropType + ")";
    }
}
