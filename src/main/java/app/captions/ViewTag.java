package app.captions;

import android.view.View;

/**
 * Associates a view with an int value and an optional label.
 */
public final class ViewTag {

  /** The tagged view. */
  public final View view;
  /**
   * An int supplied by the caller; nothing in this class checks its range.
   */
  public final int position;
  /** An optional label for the view. */
  public final String label;

  /**
   * Leaves label null.
   */
  @Deprecated
  public ViewTag(View view, int position) {
    this(view, position, /* label= */ null);
  }

  @Deprecated
  public ViewTag(View view, int position, String label) {
    this.view = view;
    this.position = position;
    this.label = label;
  }
}
