/*
 * Checks IterableLinkedMap, an insertion-ordered map whose iterators survive changes made during
 * iteration. Removals ahead of an iterator are skipped over, and entries added after a forward
 * iterator reached the end are still returned by it. eldest and newest give the first and last
 * inserted entries.
 */
package linkedmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IterableLinkedMapTest {

    private static IterableLinkedMap<String, Integer> abc() {
        IterableLinkedMap<String, Integer> map = new IterableLinkedMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        return map;
    }

    @Test
    public void iteratorKeepsGoingWhileEntriesAreRemoved() {
        IterableLinkedMap<String, Integer> map = abc();
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map) {
            seen.add(entry.getKey());
            if (entry.getKey().equals("a")) {
                // Removes the entry the loop has not reached yet; iteration goes on without
                // ConcurrentModificationException and moves straight on to "c".
                map.remove("b");
            }
        }
        assertEquals(Arrays.asList("a", "c"), seen);
        assertEquals(2, map.size());
    }

    @Test
    public void descendingIteratorRunsFromNewestToEldest() {
        IterableLinkedMap<String, Integer> map = abc();
        assertEquals("a", map.eldest().getKey());
        assertEquals("c", map.newest().getKey());
        Iterator<Map.Entry<String, Integer>> it = map.descendingIterator();
        assertEquals("c", it.next().getKey());
        // Removed after the iterator returned "c", so its next step skips "b" and lands on "a",
        // after which nothing is left.
        map.remove("b");
        assertEquals("a", it.next().getKey());
        assertFalse(it.hasNext());
    }

    @Test
    public void forwardIteratorSeesEntriesAddedLater() {
        IterableLinkedMap<String, Integer> map = new IterableLinkedMap<>();
        map.put("a", 1);
        Iterator<Map.Entry<String, Integer>> it = map.forwardIterator();
        assertEquals("a", it.next().getKey());
        // At the end hasNext is false, yet the same iterator returns "b" once "b" is added, so
        // reaching the end does not exhaust a forward iterator.
        assertFalse(it.hasNext());
        map.put("b", 2);
        assertEquals("b", it.next().getKey());
    }
}
