/*
 * Expects 9 from d_2.a(3, 9, -2) and an IllegalArgumentException from a call with no arguments.
 */
package com.google.common.primitives;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class d_2Test {

    @Test
    public void returnsLargestAndRejectsEmpty() {
        assertEquals(9L, d_2.a(3L, 9L, -2L));
        try {
            d_2.a();
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
            // an empty array has no maximum
        }
    }
}
