/*
 * Four compile-time int constants named as color resource ids, with consecutive values.
 */
package app.resources.ids;

public final class ColorResourceIds {
  public static final int colorIdA = 2131886567;

  public static final int colorIdB = 2131886568;

  public static final int colorIdC = 2131886569;

  public static final int colorIdD = 2131886570;
}
