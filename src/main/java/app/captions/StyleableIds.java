/*
 * Holds int constants and int arrays, all set once in the static initializer and read by other
 * code through these public fields. The single ints are small values from 0 to 29, while the
 * arrays hold much larger values. Several ints share a value, so a value alone does not tell which
 * field it came from.
 */
package app.captions;

public final class StyleableIds {

    /**
     * The capital-letter fields take values from 2 to 29. attrIdG and attrIdP are both 20, and
     * attrIdO and attrIdA are both 14.
     */
    public static final int attrIdA;
    public static final int attrIdB;
    public static final int attrIdC;
    public static final int attrIdD;
    public static final int attrIdE;
    public static final int attrIdF;
    public static final int attrIdG;
    public static final int attrIdI;
    public static final int attrIdJ;
    public static final int attrIdK;
    public static final int attrIdL;
    public static final int attrIdM;
    public static final int attrIdN;
    public static final int attrIdO;
    public static final int attrIdP;
    public static final int attrIdQ;
    public static final int attrIdR;
    public static final int attrIdS;
    public static final int attrIdT;
    public static final int attrIdU;
    /**
     * The small-letter fields run from 0 to 13. attrIdSmallB and attrIdSmallF are both 0,
     * attrIdSmallY repeats attrIdSmallK's 5, and attrIdSmallZ repeats attrIdSmallN's 8.
     */
    public static final int attrIdSmallB;
    public static final int attrIdSmallF;
    public static final int attrIdSmallG;
    public static final int attrIdSmallH;
    public static final int attrIdSmallI;
    public static final int attrIdSmallJ;
    public static final int attrIdSmallK;
    public static final int attrIdSmallL;
    public static final int attrIdSmallM;
    public static final int attrIdSmallN;
    public static final int attrIdSmallO;
    public static final int attrIdSmallP;
    public static final int attrIdSmallQ;
    public static final int attrIdSmallR;
    public static final int attrIdSmallS;
    public static final int attrIdSmallY;
    public static final int attrIdSmallZ;

    /**
     * Only the array references are final. Their elements can still be written, and every reader
     * shares the same instance, so no code should modify them.
     */
    public static final int[] attrSetA;
    public static final int[] attrSetC;
    public static final int[] attrSetD;
    public static final int[] attrSetE;
    public static final int[] attrSetT;
    public static final int[] attrSetU;
    public static final int[] attrSetV;
    public static final int[] attrSetW;
    public static final int[] attrSetX;
    public static final int[] attrSetH;
    public static final int[] attrSetBigV;
    public static final int[] attrSetBigW;
    public static final int[] attrSetBigX;

    static {
        // The assignments do not follow declaration order. Each final field must be assigned
        // exactly once in this block, or the class does not compile.
        attrIdF = 19;
        attrIdG = 20;
        attrIdP = 20;
        attrIdT = 28;
        attrIdU = 29;
        attrIdS = 24;
        attrIdQ = 22;
        attrIdR = 23;
        attrIdO = 14;
        attrIdI = 2;
        attrIdJ = 6;
        attrIdK = 7;
        attrIdL = 8;
        attrIdM = 9;
        attrIdN = 12;
        attrIdA = 14;
        attrIdB = 15;
        attrIdD = 17;
        attrIdE = 18;
        attrIdC = 16;
        attrIdSmallB = 0;
        attrIdSmallF = 0;
        attrIdSmallG = 1;
        attrIdSmallH = 2;
        attrIdSmallI = 3;
        attrIdSmallJ = 4;
        attrIdSmallK = 5;
        attrIdSmallL = 6;
        attrIdSmallM = 7;
        attrIdSmallN = 8;
        attrIdSmallO = 9;
        attrIdSmallP = 10;
        attrIdSmallQ = 11;
        attrIdSmallR = 12;
        attrIdSmallS = 13;
        attrIdSmallY = 5;
        attrIdSmallZ = 8;
        // Within every array the values rise strictly from first to last. attrSetA's single value
        // also appears in attrSetH and attrSetBigX.
        attrSetA = new int[]{2130969346};
        attrSetC = new int[]{2130969328, 2130969407};
        // attrSetD has 5 entries and attrSetW has 2, and both start with the same value.
        attrSetD = new int[]{16843173, 16843551, 16844359, 2130968622, 2130969080};
        attrSetE = new int[]{2130968615, 2130968616, 2130968651, 2130968652, 2130968693, 2130969312,
                2130969313, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969574,
                2130969588};
        attrSetT = new int[]{2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951,
                2130968952};
        attrSetU = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968944, 2130968953,
                2130968954, 2130968955, 2130969586};
        attrSetV = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        attrSetW = new int[]{16843173, 16844052};
        // attrSetX has 23 entries and begins with the same five values as attrSetE. It also
        // contains every value of attrSetE.
        attrSetX = new int[]{2130968615, 2130968616, 2130968651, 2130968652, 2130968693, 2130968816,
                2130969312, 2130969313, 2130969344, 2130969382, 2130969383, 2130969384, 2130969385,
                2130969386, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969421,
                2130969551, 2130969574, 2130969588};
        // attrSetH has 30 entries.
        attrSetH = new int[]{2130968615, 2130968616, 2130968644, 2130968652, 2130968693, 2130968816,
                2130968848, 2130969022, 2130969023, 2130969077, 2130969312, 2130969313, 2130969314,
                2130969344, 2130969346, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
                2130969414, 2130969419, 2130969421, 2130969424, 2130969462, 2130969551, 2130969574,
                2130969588, 2130969592, 2130969593};
        // attrSetBigV has 12 entries, the same count as attrSetV, but none of the same values.
        attrSetBigV = new int[]{16842948, 16842987, 16842993, 2130968912, 2130968913, 2130968914,
                2130968915, 2130968916, 2130969086, 2130969350, 2130969433, 2130969444};
        // attrSetBigW has 26 entries: every attrSetX value plus three more.
        attrSetBigW = new int[]{2130968615, 2130968616, 2130968627, 2130968651, 2130968652, 2130968693,
                2130968816, 2130969312, 2130969313, 2130969344, 2130969382, 2130969383, 2130969384,
                2130969385, 2130969386, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419,
                2130969420, 2130969421, 2130969422, 2130969551, 2130969574, 2130969588};
        // attrSetBigX has 34 entries: every attrSetH value plus four more.
        attrSetBigX = new int[]{2130968615, 2130968616, 2130968627, 2130968644, 2130968651, 2130968652,
                2130968693, 2130968816, 2130968848, 2130969022, 2130969023, 2130969077, 2130969312,
                2130969313, 2130969314, 2130969344, 2130969346, 2130969382, 2130969383, 2130969384,
                2130969385, 2130969386, 2130969414, 2130969419, 2130969420, 2130969421, 2130969422,
                2130969424, 2130969462, 2130969551, 2130969574, 2130969588, 2130969592, 2130969593};
    }


}
