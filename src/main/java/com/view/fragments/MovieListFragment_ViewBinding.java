/*
 * Binds the fragment's recycler view from its inflated layout and clears it again on unbind; a
 * second unbind call throws because the target reference is dropped on the first.
 */
package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rocstar.tv.es.R;

public class MovieListFragment_ViewBinding implements Unbinder {
  private MovieListFragment target;

  public MovieListFragment_ViewBinding(MovieListFragment target, View view) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.fragment_movie_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MovieListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the target before the field is cleared is what makes any later unbind reach the
    // check above.
    this.target = null;

    target.recyclerView = null;
  }
}
