/*
 * Movie list adapter that only swaps in the episode item layout.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class EpisodeAdapter extends MovieListAdapter {
  public EpisodeAdapter(Context context) {
    super(R.layout.list_item_episode, context);
  }
}
