/*
 * Builds Glide requests at a fixed decode size and returns them unstarted; nothing loads until the
 * caller calls into(...). When a loading view is given, it is made visible while the request is
 * being built, and a listener hides it on either outcome. The other names all reduce to the two
 * core load methods.
 */
package app.player.support;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.TVPlayApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide requests for images at a given size. The caller finishes them with into(...). A loading
 * view, when given, is shown until the image is ready or has failed.
 */
public class ImageLoader {

    /**
     * Uses the application context, so the request follows the application's lifecycle rather than
     * pausing with an activity; override makes Glide decode at width by height.
     */
    public static RequestBuilder<Drawable> load(String url, int width, int height) {
        return Glide.with(TVPlayApplication.getAppContext()).load(url).override(width, height);
    }

    public static RequestBuilder<Drawable> load(String url, int width, int height, View loadingView) {
        return load(url, width, height).listener(hideOnDone(loadingView));
    }

    /**
     * Width only; the height follows the image's aspect ratio.
     */
    public static RequestBuilder<Drawable> load(String url, int width, View loadingView) {
        return load(url, width, Target.SIZE_ORIGINAL, loadingView);
    }

    public static RequestBuilder<Drawable> loadCompact(String url, int width, int height) {
        return load(url, width, height);
    }

    public static RequestBuilder<Drawable> loadWithProgress(String url, int width, int height, View loadingView) {
        return load(url, width, height, loadingView);
    }

    public static RequestBuilder<Drawable> loadWithLoadingView(String url, int width, int height, View loadingView) {
        return load(url, width, height, loadingView);
    }

    /**
     * listener replaces any listener set earlier on the builder, so the caller's listener becomes
     * the only one.
     */
    public static RequestBuilder<Drawable> loadWithListener(String url, int width, int height, RequestListener<Drawable> listener) {
        return load(url, width, height).listener(listener);
    }

    private static RequestListener<Drawable> hideOnDone(final View loadingView) {
        // With no loading view there is nothing to hide, and null is passed on to listener.
        if (loadingView == null) {
            return null;
        }
        // Shown at build time, not when into() runs, so a request that is built but never started
        // leaves the view visible.
        loadingView.setVisibility(View.VISIBLE);
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                // Returning false lets Glide still hand the failure on to the target, so error
                // placeholders keep working.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingView.setVisibility(View.GONE);
                // false here lets the target set the drawable as usual; true would stop it from
                // being displayed.
                return false;
            }
        };
    }
}
