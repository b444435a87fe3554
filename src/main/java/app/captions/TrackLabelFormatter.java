/*
 * Builds a display label for a media Format from localized resource strings. getLabel sorts the
 * format into video, audio or other through getTrackType, then joins only the parts that apply.
 * For video these are role-flag names, resolution and bitrate. For audio they are the language or
 * role names (or else the format's own label), the channel layout and the bitrate; any other track
 * gets the language or fallback label alone. Each part helper returns an empty string when its
 * data is missing, joinLabels drops empty parts, and an empty final result becomes the unknown
 * string.
 */
package app.captions;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

/**
 * Creates a formatted track name for display.
 */
public class TrackLabelFormatter implements LabelFormatter {

  /**
   * These must equal the audio and video values that MimeTypes.getTrackType returns, because
   * getLabel compares that result against them.
   */
  private static final int TRACK_TYPE_AUDIO = 1;
  private static final int TRACK_TYPE_VIDEO = 2;

  private final Resources resources;

  public TrackLabelFormatter(Resources resources) {
    // checkNotNull throws at construction time on a null Resources, so every later getString call
    // can rely on it.
    this.resources = Assertions.checkNotNull(resources);
  }

  @Override
  public String getLabel(Format format) {
    String trackName;
    int trackType = getTrackType(format);
    if (trackType == TRACK_TYPE_VIDEO) {
      trackName =
          joinLabels(
              getRoleFlagLabels(format),
              getResolutionLabel(format),
              getBitrateLabel(format));
    } else if (trackType == TRACK_TYPE_AUDIO) {
      trackName =
          joinLabels(
              getLabelOrFallback(format),
              getChannelCountLabel(format),
              getBitrateLabel(format));
    } else {
      trackName = getLabelOrFallback(format);
    }
    // Example: a video format with no role flags, resolution or bitrate joins three empty parts
    // into "", so the unknown string is shown instead.
    return trackName.length() == 0 ? resources.getString(StringIds.unknown) : trackName;
  }

  /**
   * Order matters: the sample MIME type wins, then codecs, then dimensions, then audio fields. A
   * known width or height marks video even if audio fields are set. Returns
   * C.TRACK_TYPE_UNKNOWN when nothing applies.
   */
  private static int getTrackType(Format format) {
    int trackType = MimeTypes.getTrackType(format.sampleMimeType);
    if (trackType != C.TRACK_TYPE_UNKNOWN) {
      return trackType;
    }
    if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
      return TRACK_TYPE_VIDEO;
    }
    if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
      return TRACK_TYPE_AUDIO;
    }
    if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
      return TRACK_TYPE_VIDEO;
    }
    if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
      return TRACK_TYPE_AUDIO;
    }
    return C.TRACK_TYPE_UNKNOWN;
  }

  private String getChannelCountLabel(Format format) {
    int channelCount = format.channelCount;
    // A zero or negative count is treated like a missing one and produces no channel part.
    if (channelCount == Format.NO_VALUE || channelCount < 1) {
      return "";
    }
    switch (channelCount) {
      case 1:
        return resources.getString(StringIds.mono);
      case 2:
        return resources.getString(StringIds.stereo);
      // Six and seven channels both map to the 5.1 label. Three to five channels, and anything
      // above eight, fall through to the generic surround label.
      case 6:
      case 7:
        return resources.getString(StringIds.surround_5_point_1);
      case 8:
        return resources.getString(StringIds.surround_7_point_1);
      default:
        return resources.getString(StringIds.surround);
    }
  }

  private String getResolutionLabel(Format format) {
    int width = format.width;
    int height = format.height;
    // Both dimensions are required, so a width without a height yields no resolution part.
    return width == Format.NO_VALUE || height == Format.NO_VALUE
        ? ""
        : resources.getString(StringIds.exo_track_resolution, width, height);
  }

  private String getBitrateLabel(Format format) {
    int bitrate = format.bitrate;
    // The bitrate is converted to megabits as a float; for example, 2,500,000 becomes 2.5f for the
    // format string.
    return bitrate == Format.NO_VALUE ? ""
        : resources.getString(StringIds.exo_track_bitrate, bitrate / 1000000f);
  }

  private String getLabelOrFallback(Format format) {
    // Language and role names take priority, and format.label is used only when both are empty.
    String label = joinLabels(getLanguageLabel(format), getRoleFlagLabels(format));
    return TextUtils.isEmpty(label) ? getFallbackLabel(format) : label;
  }

  private String getLanguageLabel(Format format) {
    String language = format.language;
    // The undetermined code "und" is treated the same as a missing language.
    if (TextUtils.isEmpty(language) || "und".equals(language)) {
      return "";
    }

    // On API 21 and above the string is parsed as a language tag, so "pt-BR" keeps its region.
    // Earlier versions pass the whole string in as the language.
    Locale languageLocale =
        Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
    Locale displayLocale = Util.getDefaultDisplayLocale();
    // The name is rendered in the default display locale; for example, "fr" shown in English gives
    // "French".
    String languageName = languageLocale.getDisplayName(displayLocale);
    if (TextUtils.isEmpty(languageName)) {
      return "";
    }
    try {
      // Capitalize the first code point of the language name.
      int firstCodePointLength = languageName.offsetByCodePoints(0, 1);
      String firstCodePoint = languageName.substring(0, firstCodePointLength).toUpperCase(
          displayLocale);
      String rest = languageName.substring(firstCodePointLength);
      languageName = firstCodePoint + rest;
    } catch (IndexOutOfBoundsException e) {
      // We failed to get the first code point. Leave the name unmodified.
    }
    return languageName;
  }

  private String getRoleFlagLabels(Format format) {
    String roleFlagLabels = "";
    // Each bit is tested on its own, so several names can be joined in this fixed order. For
    // example, roleFlags 6 yields the subtitle and caption names joined together.
    if ((format.roleFlags & 2) != 0) {
      roleFlagLabels = joinLabels(roleFlagLabels, resources.getString(StringIds.subtitle));
    }
    if ((format.roleFlags & 4) != 0) {
      roleFlagLabels = joinLabels(roleFlagLabels, resources.getString(StringIds.caption));
    }
    if ((format.roleFlags & 8) != 0) {
      roleFlagLabels = joinLabels(roleFlagLabels, resources.getString(StringIds.description));
    }
    // This test matches if either of the two bits in its mask is set.
    if ((format.roleFlags & 0x440) != 0) {
      roleFlagLabels = joinLabels(roleFlagLabels, resources.getString(StringIds.cc));
    }
    return roleFlagLabels;
  }

  private String getFallbackLabel(Format format) {
    // Null and empty labels both become "", so callers never receive null.
    return TextUtils.isEmpty(format.label) ? "" : format.label;
  }

  /**
   * Every argument must be non-null, because length() is called on each one. The helpers in this
   * class all return "" rather than null.
   */
  private String joinLabels(String... labels) {
    String joined = "";
    for (String label : labels) {
      if (label.length() > 0) {
        // The first non-empty part is taken as is, and each later one is merged in with the list
        // pattern. For example, parts A, "", B give pattern(A, B).
        joined =
        TextUtils.isEmpty(joined)
            ? label
            : resources.getString(StringIds.exo_item_list, joined, label);
      }
    }
    return joined;
  }
}
