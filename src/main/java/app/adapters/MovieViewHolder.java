/*
 * Holds the views shared by movie and carousel cards, found by id in the inflated item. Any view a
 * layout lacks stays null, which is why adapters check watchedIcon and similar fields before use.
 * ViewUtils.initViewHolder runs last, once every field is assigned.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rocstar.tv.es.R;

import app.player.support.ViewUtils;

/**
 * The root is the item view itself; carousel adapters attach ids, focus links, tags and click and
 * focus listeners to it.
 */
public class MovieViewHolder extends RecyclerView.ViewHolder {
  public View root;
  public RoundedImageView imageView;
  public View watchedIcon;
  public TextView titleView;
  public TextView subtitleView;
  public RoundedImageView focusImageView;
  public View loadingView;
  public MovieViewHolder(Context context, View itemView) {
    super(itemView);
    root = itemView;
    loadingView = itemView.findViewById(R.id.loading_view);
    imageView = (RoundedImageView)itemView.findViewById(R.id.movie_image);
    watchedIcon = itemView.findViewById(R.id.watched_icon);
    titleView = itemView.findViewById(R.id.movie_title);
    subtitleView = itemView.findViewById(R.id.movie_subtitle);
    focusImageView = itemView.findViewById(R.id.focus_movie_image);
    ViewUtils.initViewHolder(this);
  }
}
