/*
 * Carousel adapter with the large item layout; it keeps the base width ratio and fixed width of 0,
 * so card sizes come from the layout XML.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class LargeCarouselAdapter extends CarouselAdapter {
  public LargeCarouselAdapter(Context context) {
    super(R.layout.list_item_carousel_large, context);
  }
}
