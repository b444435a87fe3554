/*
 * Gives CarouselAdapter the movie item layout; all other behavior is inherited.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class MovieAdapter extends CarouselAdapter {

    public MovieAdapter(Context context) {
        super(R.layout.list_item_movie, context);
    }

}
