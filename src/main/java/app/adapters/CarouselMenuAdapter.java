/*
 * Gives CarouselAdapter the carousel menu item layout; all other behavior is inherited.
 */
package app.adapters;

import android.content.Context;

import com.rocstar.tv.es.R;

public class CarouselMenuAdapter extends CarouselAdapter {

    public CarouselMenuAdapter(Context context) {
        super(R.layout.list_item_carousel_menu, context);
    }

}
