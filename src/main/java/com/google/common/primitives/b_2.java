/*
 * Static helpers for int values and arrays: range-checked and saturating long-to-int narrowing,
 * three-way comparison, linear searches, and conversion between int arrays and List<Integer>. c
 * wraps an array in a_2, a fixed-size list view that reads and writes the caller's array over the
 * half-open range [start, end). k turns any Number collection back into a new int[], copying only
 * the view's range when it is given an a_2. The private scans h and i serve both g and the view's
 * contains, indexOf and lastIndexOf, and return absolute array indexes that the view shifts by
 * start.
 */
package com.google.common.primitives;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import checks.Checks;

public final class b_2 extends IntsMethodsForWeb {

    /**
     * Empty input gets Collections.emptyList(), so every a_2 made here covers at least one
     * element; otherwise the caller's array is wrapped without copying, so later set calls write
     * into it.
     */
    public static List<Integer> c(int... backingArray) {
        return backingArray.length == 0 ? Collections.emptyList() : new a_2(backingArray);
    }

    /**
     * Narrows by casting and then comparing back: 3000000000L casts to -1294967296, which differs
     * from the input, so the check fails; any value in int range passes unchanged.
     */
    public static int d(long value) {
        int result = (int) value;
        Checks.checkArgument(result == value, "Out of range: %s", value);
        return result;
    }

    /**
     * Returns exactly -1, 0 or 1, for example e(2, 5) gives -1.
     */
    public static int e(int a, int b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    /**
     * An int's hash is the value itself, the same as Integer.hashCode, which keeps a_2's hashCode
     * in line with other List<Integer> hashes.
     */
    public static int f(int value) {
        return value;
    }

    public static int g(int[] array, int target) {
        return h(array, target, 0, array.length);
    }

    /**
     * Forward scan of [start, end); the returned index is into the whole array, not relative to
     * start, or -1 when there is no match.
     */
    private static int h(int[] array, int target, int start, int end) {
        for (int i = start; i < end; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the same range backwards, so the highest matching index is found first.
     */
    private static int i(int[] array, int target, int start, int end) {
        for (int i = end - 1; i >= start; i--) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saturating narrowing: 3000000000L clamps to Integer.MAX_VALUE and -3000000000L to
     * Integer.MIN_VALUE.
     */
    public static int j(long value) {
        if (value > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (value < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    public static int[] k(Collection<? extends Number> collection) {
        // For a view, only its [start, end) range is copied into a new array, so the result does
        // not alias the backing array.
        if (collection instanceof a_2) {
            return ((a_2) collection).g();
        }
        // Works from a toArray snapshot; null elements are rejected, and non-int Numbers are
        // truncated by intValue, so 2.9 becomes 2.
        Object[] boxedArray = collection.toArray();
        int len = boxedArray.length;
        int[] array = new int[len];
        for (int i = 0; i < len; i++) {
            array[i] = ((Number) Checks.checkNotNull(boxedArray[i])).intValue();
        }
        return array;
    }

    /**
     * Fixed-size list over array[start..end). Callers use indexes relative to start, and writes go
     * into the shared array.
     */
    private static class a_2 extends AbstractList<Integer> implements RandomAccess, Serializable {
        final int[] array;
        final int end;
        final int start;
        private static final long serialVersionUID = 0;

        a_2(int[] array) {
            this(array, 0, array.length);
        }

        @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
        public boolean contains(Object target) {
            if (target instanceof Integer) {
                return b_2.h(this.array, ((Integer) target).intValue(), this.start, this.end) != -1;
            }
            return false;
        }

        @Override // java.util.AbstractList, java.util.Collection, java.util.List
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof a_2)) {
                // Lists that are not views fall back to AbstractList's element-by-element
                // comparison.
                return super.equals(object);
            }
            a_2 that = (a_2) object;
            int size = size();
            if (that.size() != size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                // Each side adds its own start, because two views of equal size can sit at
                // different offsets.
                if (this.array[this.start + i] != that.array[that.start + i]) {
                    return false;
                }
            }
            return true;
        }

        @Override // java.util.AbstractList, java.util.List
        public Integer get(int index) {
            Checks.checkElementIndex(index, size());
            // The index is checked against size rather than the array length, so a view cannot
            // reach elements outside its range.
            return Integer.valueOf(this.array[this.start + index]);
        }

        @Override // java.util.AbstractList, java.util.List, java.util.Collection
        public int hashCode() {
            int result = 1;
            for (int i = this.start; i < this.end; i++) {
                // Uses the same 31-based formula as List.hashCode, so equal lists get equal hashes
                // across implementations.
                result = (result * 31) + b_2.f(this.array[i]);
            }
            return result;
        }

        @Override // java.util.AbstractList, java.util.List
        public int indexOf(Object target) {
            if (target instanceof Integer) {
                int i = b_2.h(this.array, ((Integer) target).intValue(), this.start, this.end);
                if (i >= 0) {
                    // h returns an absolute index, and subtracting start makes it list-relative:
                    // with start 2 and a match at array index 4, the result is 2.
                    return i - this.start;
                }
                return -1;
            }
            return -1;
        }

        @Override // java.util.AbstractList, java.util.List
        public int lastIndexOf(Object target) {
            if (target instanceof Integer) {
                int i = b_2.i(this.array, ((Integer) target).intValue(), this.start, this.end);
                if (i >= 0) {
                    return i - this.start;
                }
                return -1;
            }
            return -1;
        }

        @Override // java.util.AbstractList, java.util.List
        public Integer set(int index, Integer element) {
            Checks.checkElementIndex(index, size());
            int oldValue = this.array[this.start + index];
            // A null element is rejected before the old value is overwritten.
            this.array[this.start + index] = Checks.checkNotNull(element).intValue();
            return Integer.valueOf(oldValue);
        }

        @Override // java.util.AbstractCollection
        public int size() {
            return this.end - this.start;
        }

        @Override // java.util.AbstractList, java.util.List
        public List<Integer> subList(int fromIndex, int toIndex) {
            Checks.checkPositionIndexes(fromIndex, toIndex, size());
            if (fromIndex == toIndex) {
                // An empty range returns emptyList, so no a_2 is ever empty.
                return Collections.emptyList();
            }
            // The sub-view shares the same array: from start 2, subList(1, 3) covers array indexes
            // 3 and 4.
            return new a_2(this.array, this.start + fromIndex, this.start + toIndex);
        }

        int[] g() {
            return Arrays.copyOfRange(this.array, this.start, this.end);
        }

        @Override // java.util.AbstractCollection
        public String toString() {
            // Capacity guess of five characters per element. array[start] is appended before the
            // loop so that separators go only between elements, which needs at least one element.
            StringBuilder builder = new StringBuilder(size() * 5);
            builder.append('[').append(this.array[this.start]);
            for (int i = this.start + 1; i < this.end; i++) {
                builder.append(", ").append(this.array[i]);
            }
            return builder.append(']').toString();
        }

        a_2(int[] array, int start, int end) {
            this.array = array;
            this.start = start;
            this.end = end;
        }

        // A view is never created over an empty range
        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
