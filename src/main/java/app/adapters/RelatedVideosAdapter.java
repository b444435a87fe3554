/*
 * Related-videos list: passing the fragment makes subtitles show summaries and makes a click
 * dismiss that fragment before opening.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;
import com.view.fragments.RelatedVideosFragment;

public class RelatedVideosAdapter extends MovieListAdapter {

    public RelatedVideosAdapter(Context context, boolean forceLandscape, RelatedVideosFragment relatedVideosFragment) {
        super(R.layout.list_item_related_videos, context, forceLandscape, relatedVideosFragment);
    }

}
