/*
 * Checks IndexedMap: put on an existing key returns the old value. getEntry(key) gives the entry
 * inserted just before that key, so after removing "b" the predecessor of "c" is "a", and the
 * first key has none.
 */
package linkedmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IndexedMapTest {

    @Test
    public void looksUpByKeyAndFindsThePredecessor() {
        IndexedMap<String, Integer> map = new IndexedMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        // Replacing the value of "b" keeps its place in the order, since "a" is still its
        // predecessor on the next line.
        assertEquals(Integer.valueOf(2), map.put("b", 20));
        assertEquals("a", map.getEntry("b").getKey());
        map.remove("b");
        assertFalse(map.contains("b"));
        assertEquals("a", map.getEntry("c").getKey());
        assertNull(map.getEntry("a"));
    }
}
