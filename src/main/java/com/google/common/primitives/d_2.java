/*
 * Returns the largest of one or more longs.
 */
package com.google.common.primitives;

import checks.Checks;

public final class d_2 {

    public static long a(long... array) {
        // Must hold before array[0] is read as the starting maximum.
        Checks.require(array.length > 0);
        long max = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }
}
