/*
 * One compile-time int constant named as a style resource id.
 */
package app.resources.ids;

public final class SingleResourceIds {
  public static final int styleId = 2130771998;
}
