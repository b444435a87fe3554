/*
 * Wraps Picasso so that images are resized, center-cropped and delivered into a Target, with the
 * URI optionally prefixed by the configured base URL.
 */
package app.epg;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.player.support.AppConfig;

public class ImageLoader {

    private final Context context;

    protected ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    public void loadImage(String uri, Target Target, int height, int width, boolean addBaseUrl) {
        // The base URL is joined directly, with no separator added.
        String foo = addBaseUrl ? AppConfig.IMAGE_BASE_URL + uri : uri;
        Picasso
                .get()
                .load(foo)
                .resize(width, height).centerCrop().into(Target);
    }
}
