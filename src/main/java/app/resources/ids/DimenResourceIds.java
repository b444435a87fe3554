/*
 * Two compile-time int constants named as dimension resource ids.
 */
package app.resources.ids;

public final class DimenResourceIds {
  public static final int dimenIdA = 2132017631;

  public static final int dimenIdB = 2132017895;
}
