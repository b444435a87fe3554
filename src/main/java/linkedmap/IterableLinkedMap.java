/*
 * Keeps key-value nodes in a doubly linked list in insertion order, oldest at head and newest at
 * tail. Lookups scan from head with equals, and put never overwrites an existing key. Every
 * iterator it hands out is registered in a WeakHashMap. remove tells each registered iterator
 * about a node before unlinking it, so iteration can continue past removals. equals, hashCode and
 * toString all walk the ascending iterator.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class IterableLinkedMap<K, V> implements Iterable<Entry<K, V>> {

    /**
     * Oldest node; head and tail are both null exactly when the map has no nodes.
     */
    Node<K, V> head;

    private Node<K, V> tail;

    // Open iterators, notified when a node is removed
    private WeakHashMap<NodeRemovalListener<K,V>,Boolean> iterators = new WeakHashMap<>();

    /**
     * Raised by addNode and lowered only when remove finds the key.
     */
    private int count = 0;

    /**
     * Returns the live head node as the entry; it is null when the map is empty, and setValue on
     * it throws.
     */
    public Entry<K, V> eldest() {
        return head;
    }

    public Iterator<Entry<K, V>> descendingIterator(){
        // Starts at tail and stops at the head captured now.
        ReverseIterator<K, V> it = new ReverseIterator<>(tail, head);
        iterators.put(it, false);
        return it;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap<?, ?> that = (IterableLinkedMap<?, ?>) o;
        if (this.size() != that.size()) {
            return false;
        }
        Iterator<Entry<K, V>> it = iterator();
        Iterator<?> another = that.iterator();
        boolean res = true;
        while (res && it.hasNext() && another.hasNext()) {
            Entry<?, ?> next = (Entry<?, ?>) it.next();
            Object anotherNext = another.next();
            res = (next == null && anotherNext == null)
                    || (next != null && next.equals(anotherNext));
        }
        // Ensures neither map has entries left over.
        res = res && !(another.hasNext() || it.hasNext());

        return res;
    }

    /**
     * A linear scan that returns the first node whose stored key equals the argument, or null.
     */
    protected Node<K,V> findNode(K key) {
        Node<K, V> next = head;
        while (next != null && !next.key.equals(key)) {
            next = next.next;
        }
        return next;
    }

    public ForwardIterator forwardIterator(){
        ForwardIterator it = new ForwardIterator();
        iterators.put(it, false);
        return it;
    }

    public Entry<K, V> newest() {
        return tail;
    }

    @Override
    public int hashCode() {
        // Sums entry hashes, so order does not affect the result; maps equal under the
        // order-sensitive equals still get equal sums.
        int h = 0;
        Iterator<Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            Entry<K, V> entry = iterator.next();
            h += entry.hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        AscendingIterator<K, V> it = new AscendingIterator<>(head, tail);
        iterators.put(it, false);
        return it;
    }

    /**
     * Appends at tail without checking for duplicates; put and IndexedMap.put call findNode first.
     */
    protected Node<K, V> addNode(K k, V v) {
        Node<K, V> newNode = new Node<>(k, v);
        count++;
        Node<K, V> last = tail;
        if (last == null) {
            tail = head = newNode;
            return newNode;
        } else {
            last.next = newNode;
            newNode.prev = last;
            tail = newNode;
            return newNode;
        }
    }

    /**
     * For example, put("a", 1) returns null, and a later put("a", 2) returns 1 while "a" keeps the
     * value 1.
     */
    public V put(K k, V v) {
        Node<K, V> node;
        if ((node = findNode(k)) == null) {
            addNode(k, v);
            return null;
        }
        return node.value;
    }

    public V remove(K k) {
        Node<K, V> node = findNode(k);
        if (node == null) {
            return null;
        }
        count--;
        // Listeners are told before unlinking, while the node's prev and next links still lead
        // into the list.
        if(!iterators.isEmpty()) {
	        for (NodeRemovalListener<K,V> it : iterators.keySet()) {
	            it.onNodeRemoved(node);
	        }
        }

        // The predecessor is joined to the successor; a missing side moves head or tail instead.
        Node<K, V> next = node.prev,
                prev = node.next;
        if (next != null) {
            next.next = prev;
        } else {
            head = prev;
        }
        if (prev != null) {
            prev.prev = next;
        } else {
            tail = next;
        }
        // Detaches the removed node so it no longer points into the list.
        node.next = node.prev = null;
        return node.value;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[");
        Iterator<Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            Entry<K, V> next = iterator.next();
            strBuilder.append(next.toString());
            if (iterator.hasNext()) {
                strBuilder.append(", ");
            }
        }
        strBuilder.append("]");

        return strBuilder.toString();
    }

    /**
     * An immutable entry: setValue throws. equals and hashCode dereference both key and value.
     */
    static class Node<K, V> implements Entry<K, V> {

        final K key;

        final V value;

        Node<K, V> prev;

        Node<K, V> next;

        Node(K k, V v) {
            this.key = k;
            this.value = v;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node)) {
                return false;
            }
            Node<?, ?> node = (Node<?, ?>) o;
            return key.equals(node.key)
                    && value.equals(node.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V o) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks from head towards tail.
     */
    static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        AscendingIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }

    }

    /**
     * Walks from tail towards head by swapping which link counts as forward.
     */
    private static class ReverseIterator<K, V> extends BaseIterator<K, V> {

        ReverseIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.prev;
        }


    }

    /**
     * Visits nodes from next up to and including end. end is fixed when the iterator is created,
     * so nodes appended later are not visited. An iterator made on [a, b] stops after b even if c
     * is put afterwards.
     */
    private static abstract class BaseIterator<K, V> implements Iterator<Entry<K, V>>, NodeRemovalListener<K, V> {
        Node<K, V> next;

        Node<K, V> end;

        BaseIterator(Node<K, V> next, Node<K, V> end) {
            this.end = end;
            this.next = next;
        }

        abstract Node<K, V> stepBack(Node<K, V> next);

        abstract Node<K, V> stepForward(Node<K, V> next);

        private Node<K, V> advance() {
            // Stops once the node just returned is end; a null end means the iteration has been
            // emptied.
            if (next == end || end == null) {
                return null;
            }
            return stepForward(next);
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // The removed node was the only one left to visit, so the iteration ends.
            if (end == node && node == next) {
                next = null;
                end = null;
            }
            if (end == node) {
                // Pulls end back one node. With next at b and end at c, removing c sets end to b,
                // and b is then the last node returned.
                end = stepBack(end);
            }
            if (next == node) {
                // Skips past the removed node using its still-intact forward link.
                next = advance();
            }
        }

        @Override
        public Entry<K, V> next() {
            Node<K, V> ret = next;
            next = advance();
            return ret;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

    }


    /**
     * Reads head and links live rather than capturing an end, so it sees nodes appended after it
     * was created. cursor is the last node returned, and first means nothing has been returned
     * yet.
     */
    private class ForwardIterator implements Iterator<Entry<K,V>>, NodeRemovalListener<K,V>{

        private Node<K,V> cursor;

        private boolean first = true;

        ForwardIterator(){}

        @Override
        public void onNodeRemoved(Node<K,V> node) {
            if (cursor == node) {
                // Steps back to the predecessor so the following next() yields the removed node's
                // successor. For [a, b, c] with cursor at b, removing b moves the cursor to a, and
                // next() then returns c. With no predecessor, first is reset and next() restarts
                // at head.
                cursor = cursor.prev;
                first = cursor == null;
            }
        }

        @Override
        public Entry<K,V> next() {
            if(first){
                first = false;
                cursor = head;
            } else {
                // Once cursor is null, next keeps returning null.
                cursor = cursor != null? cursor.next: null;
            }
            return cursor;
        }

        @Override
        public boolean hasNext() {
            if(first){
                return head != null;
            }
            return cursor != null && cursor.next != null;
        }
    }

    /**
     * remove calls this on each registered iterator while the node is still linked.
     */
    interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }



}
