/*
 * Two int constants, each set once in the static initializer below.
 */
package app.captions;

public final class LayoutIds {

    public static final int layoutOptionA;
    public static final int layoutOptionB;

    static {
        layoutOptionA = 2131492872;
        layoutOptionB = 2131492873;
    }


}
