/*
 * Adapts Glide's Transformation interface so subclasses only implement transformBitmap on a plain
 * Bitmap. transform validates the requested size, resolves the original-size marker to the source
 * bitmap's own dimensions, and passes Glide's shared BitmapPool to the subclass. It reuses the
 * incoming Resource when the subclass hands back the same bitmap, and otherwise wraps the new
 * bitmap in a pool-backed resource.
 */
package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransform implements Transformation<Bitmap> {

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Rejects sizes that are zero or negative unless they are the original-size marker, before
        // any bitmap work starts.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Integer.MIN_VALUE stands for the original size
        int width = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        int height = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        Bitmap transformed = transformBitmap(context.getApplicationContext(), pool, toTransform, width, height);
        
        final Resource<Bitmap> result;
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, pool);
        }

        return result;
    }

    /**
     * Helper for subclasses so the output bitmap keeps the input's density.
     */
    void copyDensity(Bitmap inputBitmap, Bitmap outputBitmap) {
        outputBitmap.setDensity(inputBitmap.getDensity());
    }

    protected abstract Bitmap transformBitmap(Context context, BitmapPool pool, Bitmap toTransform, int outWidth,
                                              int outHeight);
}
