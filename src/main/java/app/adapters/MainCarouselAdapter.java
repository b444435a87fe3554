/*
 * Carousel adapter whose card width is the smaller of 31.25% of screen width and 320 dp, using the
 * main carousel layout.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class MainCarouselAdapter extends CarouselAdapter {
  public MainCarouselAdapter(Context context) {
    super(R.layout.list_item_carousel_main, context);
  }

  @Override
  protected float getWidthRatio() {
    return 0.3125f;
  }

  @Override
  protected int getFixedWidth() {
    return 320;
  }
}
