/*
 * A seek bar that draws a small dot for each enabled SkipRange segment whose start lies ahead of
 * the current progress. onDraw scales each segment's start second to the bar width. It also
 * disables segments the progress has reached, so later draws skip them.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.model.SkipRange;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.List;

public class AdSeekBar extends AppCompatSeekBar {
    private List<SkipRange> segments;
    private Paint paint;

    public AdSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        segments = new ArrayList<>();
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.video_player_seek_bar_ad_segment));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At zero progress no dots are drawn and no segment is disabled.
        if (getProgress() == 0) {
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            SkipRange segment = segments.get(i);
            if (segment.isDisabled()) {
                continue;
            }
            // The start is scaled from the 0..max range to pixels: a width of 1000, a start of 30
            // and a max of 120 give x = 250.
            float xx = getWidth() * segment.getSecondStart() / getMax();
            if (segment.getSecondStart() > getProgress()) {
                canvas.drawCircle(xx, getHeight() / 2, 3, paint);
            } else {
                // Once disabled, a segment stays disabled even if progress later moves back,
                // because nothing here clears the flag.
                segment.setDisabled(true);
            }
        }
    }
}
