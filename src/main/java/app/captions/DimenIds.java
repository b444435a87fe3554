/*
 * Three int constants, each set once in the static initializer below.
 */
package app.captions;

public final class DimenIds {

    public static final int dimenA;
    public static final int dimenB;
    public static final int dimenC;

    static {
        dimenA = 2131624005;
        dimenB = 2131624006;
        dimenC = 2131624007;
    }


}
