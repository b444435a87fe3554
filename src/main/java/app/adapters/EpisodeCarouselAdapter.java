/*
 * Movie list adapter for episode carousels with its own layout, a 0.25 width factor and an item
 * limit of 256.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class EpisodeCarouselAdapter extends MovieListAdapter {
  public EpisodeCarouselAdapter(Context context) {
    super(R.layout.list_item_carousel_episode, context);
  }

  @Override
  protected float getWidthFactor() {
    return 0.25f;
  }

  protected int getItemLimit() {
    return 256;
  }
}
