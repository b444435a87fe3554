/*
 * Carousel adapter whose card width is the smaller of 25% of screen width and 256 dp, using the
 * small carousel layout.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class SmallCarouselAdapter extends CarouselAdapter {
  public SmallCarouselAdapter(Context context) {
    super(R.layout.list_item_carousel_small, context);
  }

  @Override
  protected float getWidthRatio() {
    return 0.25f;
  }

  @Override
  protected int getFixedWidth() {
    return 256;
  }
}
