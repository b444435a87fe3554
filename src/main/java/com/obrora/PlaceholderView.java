package com.obrora;

import android.content.Context;
import android.widget.RelativeLayout;

import com.rocstar.tv.es.R;

/**
 * Empty-state message shown instead of content that has no items, e.g. an empty watchlist or
 * dashboard. Callers set its layout params.
 */
public class PlaceholderView extends RelativeLayout {

    public PlaceholderView(Context context) {
        super(context);
        inflate(context, R.layout.view_placeholder, this);
    }
}
