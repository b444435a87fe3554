/*
 * Four compile-time int constants named as string resource ids, with consecutive values.
 */
package app.resources.ids;

public final class StringResourceIds {
  public static final int stringIdA = 2131952019;

  public static final int stringIdB = 2131952020;

  public static final int stringIdC = 2131952021;

  public static final int stringIdD = 2131952022;
}
