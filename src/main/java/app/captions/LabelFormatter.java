package app.captions;

import com.google.android.exoplayer2.Format;

/**
 * Formats media track information as user readable label.
 */
public interface LabelFormatter {

  /**
   * Returns the given format's label.
   *
   * @param format The format.
   * @return The formatted label as a {@link String}.
   */
  String getLabel(Format format);
}
