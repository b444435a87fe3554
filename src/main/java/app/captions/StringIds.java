/*
 * Maps short field names to exoplayer-ui string resource ids used for track labels: unknown and
 * channel-count names, resolution and bitrate formats, track role names and the item list format.
 */
package app.captions;

import com.google.android.exoplayer2.ui.R;

/**
 * The exoplayer-ui track label strings, under the names TrackLabelFormatter reads.
 */
final class StringIds {

    static final int unknown = R.string.exo_track_unknown;
    static final int mono = R.string.exo_track_mono;
    static final int stereo = R.string.exo_track_stereo;
    static final int surround_5_point_1 = R.string.exo_track_surround_5_point_1;
    static final int surround_7_point_1 = R.string.exo_track_surround_7_point_1;
    static final int surround = R.string.exo_track_surround;
    static final int exo_track_resolution = R.string.exo_track_resolution;
    static final int exo_track_bitrate = R.string.exo_track_bitrate;
    /**
     * The role fields are not named after their resources: subtitle holds the alternate role
     * string, caption the supplementary role, description the commentary role.
     */
    static final int subtitle = R.string.exo_track_role_alternate;
    static final int caption = R.string.exo_track_role_supplementary;
    static final int description = R.string.exo_track_role_commentary;
    static final int cc = R.string.exo_track_role_closed_captions;
    static final int exo_item_list = R.string.exo_item_list;
}
