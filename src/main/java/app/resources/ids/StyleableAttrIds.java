/*
 * Holds two kinds of compile-time constants: int fields named as indexes, with values from 0 to
 * 45, and int arrays named as attribute id lists, each holding between 1 and 67 values. Many index
 * fields share a value, eleven of them being 0, so a name alone does not show which array an index
 * goes with. Each array lists its values in ascending order.
 */
package app.resources.ids;

public final class StyleableAttrIds {
  /**
   * Index fields are ordered by name, not by value or by array; e.g. indexI2 = 45 sits between
   * indexH0 = 0 and indexI0 = 1.
   */
  public static final int indexB = 0;

  public static final int indexC = 1;

  public static final int indexD = 2;

  public static final int indexE = 3;

  public static final int indexF = 4;

  public static final int indexG = 5;

  public static final int indexH = 6;

  public static final int indexI = 7;

  /**
   * A value repeats across fields, e.g. indexK, indexM and indexW are all 0; changing one of them
   * leaves the others as they are.
   */
  public static final int indexK = 0;

  public static final int indexM = 0;

  public static final int indexN = 1;

  public static final int indexO = 2;

  public static final int indexP = 3;

  public static final int indexQ = 4;

  public static final int indexR = 5;

  public static final int indexS = 6;

  public static final int indexT = 7;

  public static final int indexU = 8;

  public static final int indexW = 0;

  public static final int indexX = 1;

  public static final int indexY = 2;

  public static final int indexA0 = 0;

  public static final int indexB0 = 1;

  public static final int indexD0 = 0;

  public static final int indexE0 = 1;

  public static final int indexH0 = 0;

  /**
   * Used as a position, an index is valid only in an array longer than it: 45 fits only attrIdsH
   * (51 values) and attrIdsK (67 values) in this class.
   */
  public static final int indexI2 = 45;

  public static final int indexI0 = 1;

  public static final int indexJ0 = 2;

  public static final int indexK0 = 3;

  public static final int indexL = 5;

  public static final int indexL0 = 4;

  public static final int indexM2 = 6;

  public static final int indexN2 = 7;

  public static final int indexN0 = 0;

  /**
   * indexO2, indexP2 and indexQ2 (33, 34 and 35) likewise exceed every array here except attrIdsH
   * and attrIdsK.
   */
  public static final int indexO2 = 33;

  public static final int indexO0 = 1;

  public static final int indexP2 = 34;

  public static final int indexP0 = 2;

  public static final int indexQ2 = 35;

  public static final int indexQ0 = 3;

  public static final int indexS2 = 0;

  public static final int indexS0 = 0;

  public static final int indexT2 = 1;

  public static final int indexT0 = 1;

  public static final int indexU2 = 2;

  public static final int indexU0 = 2;

  public static final int indexV = 3;

  public static final int indexV0 = 3;

  public static final int indexW2 = 4;

  public static final int indexX2 = 5;

  public static final int indexY2 = 6;

  public static final int indexY0 = 0;

  public static final int indexZ0 = 1;

  /**
   * final fixes only the array reference; its elements can still be written, and every reader sees
   * the same array. If an index is used as a position, inserting or removing a value shifts every
   * value after it.
   */
  public static final int[] attrIdsA = new int[]{
    16843173, 16843551, 16844359, 2130968622, 2130969080,
  };

  public static final int[] attrIdsB = new int[]{
    2130969079, 2130969451,
  };

  public static final int[] attrIdsC = new int[]{
    16842931, 2130969087, 2130969088, 2130969089, 2130969138, 2130969148, 2130969149,
  };

  public static final int[] attrIdsD = new int[]{
    2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952,
  };

  public static final int[] attrIdsE = new int[]{
    16844082, 16844083, 16844095, 16844143, 16844144, 2130968944, 2130968953, 2130968954, 2130968955,
    2130969586,
  };

  public static final int[] attrIdsF = new int[]{
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
    16844049, 16844050, 16844051,
  };

  /**
   * Starts with the same value as attrIdsA, so one value can appear in more than one array.
   */
  public static final int[] attrIdsG = new int[]{
    16843173, 16844052,
  };

  /**
   * 51 consecutive values, each one greater than the one before it.
   */
  public static final int[] attrIdsH = new int[]{
    2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967,
    2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975,
    2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983,
    2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991,
    2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999,
    2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007,
    2130969008, 2130969009, 2130969010,
  };

  public static final int[] attrIdsJ = new int[]{
    2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
    2130969260,
  };

  /**
   * The longest array in this class, with 67 values.
   */
  public static final int[] attrIdsK = new int[]{
    2130968656, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688,
    2130968689, 2130968690, 2130968691, 2130968692, 2130968838, 2130968839, 2130968842, 2130968843,
    2130968844, 2130968845, 2130968846, 2130968852, 2130968853, 2130968854, 2130968855, 2130968892,
    2130969013, 2130969014, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
    2130969076, 2130969263, 2130969264, 2130969265, 2130969290, 2130969291, 2130969292, 2130969293,
    2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
    2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
    2130969310, 2130969311, 2130969368, 2130969369, 2130969370, 2130969372, 2130969373, 2130969374,
    2130969375, 2130969393, 2130969395,
  };

  public static final int[] attrIdsR = new int[]{
    2130968630, 2130968631, 2130968633, 2130968864, 2130968865, 2130968866, 2130969156,
  };

  /**
   * Twelve values, the same count as attrIdsF.
   */
  public static final int[] attrIdsZ = new int[]{
    16842948, 16842987, 16842993, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916,
    2130969086, 2130969350, 2130969433, 2130969444,
  };

  public static final int[] attrIdsA2 = new int[]{
    2130968613, 2130968708, 2130968712, 2130968715, 2130968905, 2130969059, 2130969399, 2130969400,
  };

  /**
   * The only array here with a single value.
   */
  public static final int[] attrIdsJ2 = new int[]{
    2130969154,
  };

  public static final int[] attrIdsL = new int[]{
    16842927, 16843028, 16843029, 2130968939, 2130968940, 2130968941, 2130968942, 2130969030,
    2130969594,
  };

  public static final int[] attrIdsV = new int[]{
    16843583, 16843584, 2130968837,
  };

  public static final int[] attrIdsZ2 = new int[]{
    2130969243, 2130969371,
  };

  public static final int[] attrIdsC0 = new int[]{
    2130969058, 2130969157,
  };

  /**
   * Sixteen values, the longest array after attrIdsK and attrIdsH.
   */
  public static final int[] attrIdsF0 = new int[]{
    2130968773, 2130968917, 2130969024, 2130969280, 2130969286, 2130969289, 2130969342, 2130969343,
    2130969351, 2130969423, 2130969429, 2130969430, 2130969544, 2130969545, 2130969546, 2130969547,
  };

  public static final int[] attrIdsG0 = new int[]{
    2130969180, 2130969345, 2130969347, 2130969348, 2130969349,
  };

  public static final int[] attrIdsM0 = new int[]{
    2130969389, 2130969390, 2130969391, 2130969392,
  };

  public static final int[] attrIdsR0 = new int[]{
    16843073, 16843160, 16843746, 2130969158,
  };

  public static final int[] attrIdsW0 = new int[]{
    2130969062, 2130969591,
  };

  /**
   * Two values, like attrIdsB, attrIdsG, attrIdsZ2, attrIdsC0 and attrIdsW0.
   */
  public static final int[] attrIdsX0 = new int[]{
    2130968791, 2130969242,
  };
}
