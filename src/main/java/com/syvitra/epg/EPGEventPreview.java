/*
 * A custom LinearLayout that inflates its own preview layout in the constructor and binds four
 * child views with ButterKnife. setData then fills them from an EpgEvent: poster image, title, a
 * start-to-end time line and a description.
 */
package com.syvitra.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.player.support.ImageLoader;

import com.model.epg.EpgEvent;
import com.rocstar.tv.es.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EPGEventPreview extends LinearLayout {
    /**
     * A single formatter shared by every instance; it renders 24-hour times in the default time
     * zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    @BindView(R.id.descriptionText)
    TextView descriptionText;
    @BindView(R.id.eventPosterImage)
    AppCompatImageView eventPosterImage;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.titleText)
    TextView titleText;

    public EPGEventPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflating with this as the root attaches the children first, so the binding below finds
        // their ids; reversing the two steps would leave nothing to bind.
        inflate(getContext(), R.layout.epg_event_preview_view, this);
        ButterKnife.bind(this);
    }

    public AppCompatImageView getEventPosterImage() {
        return this.eventPosterImage;
    }

    public void setData(EpgEvent event) {
        String posterUrl = event.getImageUrl();
        if (posterUrl != null && !posterUrl.isEmpty()) {
            // In the branch below, INVISIBLE hides the poster but keeps its space in the layout.
            this.eventPosterImage.setVisibility(View.VISIBLE);
            ImageLoader.load(posterUrl, 400, 225).into(this.eventPosterImage);
        } else {
            this.eventPosterImage.setVisibility(View.INVISIBLE);
        }
        this.titleText.setText(event.getTitle());
        // Both times are wrapped as epoch-millisecond Dates and joined, giving text such as 20:00
        // - 21:30.
        this.timeText.setText(timeFormat.format(new Date(event.getStartTime())) + " - " + timeFormat.format(new Date(event.getEndTime())));
        this.descriptionText.setText(event.getDescription());
    }
}
