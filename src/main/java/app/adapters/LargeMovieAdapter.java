/*
 * Gives CarouselAdapter the large movie item layout; all other behavior is inherited.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class LargeMovieAdapter extends CarouselAdapter {

    public LargeMovieAdapter(Context context) {
        super(R.layout.list_item_movie_larg, context);
    }

}
