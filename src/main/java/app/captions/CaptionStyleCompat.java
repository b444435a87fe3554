package app.captions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager.CaptionStyle;

import com.google.android.exoplayer2.util.Util;

/**
 * Compatibility wrapper for {@link CaptionStyle}.
 */
public final class CaptionStyleCompat {

  /**
   * The default caption style.
   */
  public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(
      Color.WHITE,
      Color.BLACK,
      Color.TRANSPARENT,
      CaptionStyle.EDGE_TYPE_NONE,
      Color.WHITE,
      /* typeface= */ null);

  /** The preferred text color. */
  public final int foregroundColor;
  /** The preferred text background color. */
  public final int backgroundColor;
  /** The preferred text background window color. */
  public final int windowColor;
  /** The preferred text edge type. */
  public final int edgeType;
  /** The preferred text edge color. */
  public final int edgeColor;
  /** The preferred text typeface. */
  public final Typeface typeface;

  /**
   * Picks the converter by SDK level: from API 21 each property can be checked for being set;
   * earlier levels copy the raw fields.
   */
  public static CaptionStyleCompat fromCaptionStyle(CaptionStyle captionStyle) {
    return Util.SDK_INT >= 21
        ? fromCaptionStyleV21(captionStyle)
        : fromCaptionStyleLegacy(captionStyle);
  }

  /**
   * Creates an instance.
   *
   * @param foregroundColor The preferred text color.
   * @param backgroundColor The preferred text background color.
   * @param windowColor The preferred text background window color.
   * @param edgeType The preferred text edge type.
   * @param edgeColor The preferred text edge color.
   * @param typeface The preferred text typeface.
   */
  public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor,
      int edgeType, int edgeColor, Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }

  /**
   * Each property the user left unset is replaced by the matching DEFAULT value. The typeface is
   * passed through as returned.
   */
  @TargetApi(21)
  private static CaptionStyleCompat fromCaptionStyleV21(CaptionStyle style) {
    return new CaptionStyleCompat(
        style.hasForegroundColor()
            ? style.foregroundColor
            : DEFAULT.foregroundColor,
        style.hasBackgroundColor()
            ? style.backgroundColor
            : DEFAULT.backgroundColor,
        style.hasWindowColor()
            ? style.windowColor
            : DEFAULT.windowColor,
        style.hasEdgeType()
            ? style.edgeType
            : DEFAULT.edgeType,
        style.hasEdgeColor()
            ? style.edgeColor
            : DEFAULT.edgeColor,
        style.getTypeface());
  }

  /**
   * The has* checks exist only from API 21, so here raw fields are copied as-is and the window
   * color is always transparent.
   */
  @SuppressLint("InlinedApi")
  private static CaptionStyleCompat fromCaptionStyleLegacy(CaptionStyle style) {
    return new CaptionStyleCompat(
        style.foregroundColor,
        style.backgroundColor,
        Color.TRANSPARENT,
        style.edgeType,
        style.edgeColor,
        style.getTypeface());
  }

}
