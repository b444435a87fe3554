/*
 * One int constant, set once in the static initializer below.
 */
package app.captions;

public final class PlayerStyleIds {

    public static final int styleId;

    static {
        styleId = 2131099786;
    }


}
