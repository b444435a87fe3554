/*
 * Checks b_2's int helpers through their results: a list over an int array that writes through,
 * conversion of collections back to int arrays, saturating and checked narrowing from long,
 * comparison, and search.
 */
package com.google.common.primitives;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class b_2Test {

    @Test
    public void listViewWritesThroughAndConvertsBack() {
        int[] array = {3, 1, 4, 1, 5};
        List<Integer> list = b_2.c(array);
        list.set(0, 9);
        assertEquals(9, array[0]);
        // 1 sits at indices 1 and 3 of {9, 1, 4, 1, 5}, and the later one is expected.
        assertEquals(3, list.lastIndexOf(1));
        assertArrayEquals(new int[]{1, 4}, b_2.k(list.subList(1, 3)));
        assertArrayEquals(new int[]{7, 8}, b_2.k(Arrays.asList(7L, 8L)));
    }

    @Test
    public void castsAreCheckedOrSaturated() {
        // 3000000000 lies past the int bound in each sign, so the expected results are clamped to
        // MAX_VALUE and MIN_VALUE.
        assertEquals(Integer.MAX_VALUE, b_2.j(3000000000L));
        assertEquals(Integer.MIN_VALUE, b_2.j(-3000000000L));
        assertEquals(42, b_2.d(42L));
        try {
            b_2.d(2147483648L);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Out of range: 2147483648", expected.getMessage());
        }
    }

    @Test
    public void comparesAndFindsIndex() {
        // MIN_VALUE against MAX_VALUE must still order as -1, even though their difference
        // overflows an int.
        assertEquals(-1, b_2.e(Integer.MIN_VALUE, Integer.MAX_VALUE));
        assertEquals(2, b_2.g(new int[]{5, 6, 7, 7}, 7));
        assertEquals(-1, b_2.g(new int[]{5, 6}, 7));
    }
}
