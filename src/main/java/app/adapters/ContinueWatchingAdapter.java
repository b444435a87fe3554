/*
 * Movie list adapter for continue-watching items: it uses its own layout and a holder that also
 * shows or hides the watched icon after the normal bind.
 */
package app.adapters;

import android.content.Context;
import android.view.View;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;

public class ContinueWatchingAdapter extends MovieListAdapter {
  /**
   * Keeps the context for createViewHolder, which builds each holder.
   */
  private Context context2;
  public ContinueWatchingAdapter(Context context) {
    super(R.layout.list_item_continue_watching, context);
    context2 = context;
  }

  @Override
  protected MovieListAdapter.ItemViewHolder createViewHolder(View itemView) {
    return new ContinueWatchingViewHolder(context2, itemView);
  }

  class ContinueWatchingViewHolder extends MovieListAdapter.ItemViewHolder {
    private View watchedIcon2;
    ContinueWatchingViewHolder(Context context, View itemView) {
      super(context, itemView);
      watchedIcon2 = itemView.findViewById(R.id.watched_icon);
    }

    @Override
    public void bindItem(int position) {
      super.bindItem(position);
      ContentAsset item = ContinueWatchingAdapter.this.items.get(position);

      // A null item keeps whatever the base bind produced and leaves the watched icon as it was.
      if (item == null) {
        return;
      }

      watchedIcon2.setVisibility(item.isWatched() ? View.VISIBLE : View.GONE);
    }
  }
}
