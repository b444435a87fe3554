/*
 * Adds a HashMap from key to list node on top of IterableLinkedMap, so findNode and contains are
 * hash lookups instead of a scan from head. put and remove keep the index in step with the linked
 * list.
 */
package linkedmap;

import java.util.HashMap;
import java.util.Map;

public class IndexedMap<K, V> extends IterableLinkedMap<K, V> {

    private HashMap<K, IterableLinkedMap.Node<K, V>> map = new HashMap<>();

    public boolean contains(K k){
        return map.containsKey(k);
    }

    @Override
    protected IterableLinkedMap.Node<K, V> findNode(K k) {
        return map.get(k);
    }

    @Override
    public V put(K k, V v) {
        // As in the base class, an existing key keeps its value: put returns that value, and
        // neither the list nor the index changes.
        IterableLinkedMap.Node<K, V> node;
        if ((node = findNode(k)) == null) {
            map.put(k, addNode(k, v));
            return null;
        }
        return node.value;
    }

    @Override
    public V remove(K k) {
        // The base removal must run first, because its findNode still finds the node through the
        // index; clearing the index first would leave the node linked.
        V res = super.remove(k);
        map.remove(k);
        return res;
    }

    // Entry inserted right before the given key, or null
    public Map.Entry<K, V> getEntry(K key){
        // Also returns null for the oldest key, whose node has no predecessor.
        if (contains(key)){
            return map.get(key).prev;
        }
        return null;
    }

}
