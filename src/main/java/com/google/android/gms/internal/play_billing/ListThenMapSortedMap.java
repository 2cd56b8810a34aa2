/*
 * Keeps a sorted map whose smallest keys, up to maxListSize of them, live in an ArrayList searched
 * by binary search, with all larger keys in a TreeMap. put and removal keep two rules: overflow
 * holds entries only while the list is full, and every overflow key is larger than every list key.
 * The static accessors let ListThenMapIterator read both parts and remove through the map.
 * makeImmutable turns later changes into UnsupportedOperationException.
 */
package com.google.android.gms.internal.play_billing;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A sorted map that keeps its first entries in a list and the rest in an overflow map; its entry
 * set walks the list first, then the overflow (see ListThenMapIterator).
 */
class ListThenMapSortedMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {
    private final int maxListSize;
    private final List<Map.Entry<K, V>> list = new ArrayList<>();
    private final TreeMap<K, V> overflow = new TreeMap<>();
    private boolean immutable;

    ListThenMapSortedMap(int maxListSize) {
        this.maxListSize = maxListSize;
    }

    @Override
    public V put(K key, V value) {
        checkMutable();
        int index = find(key);
        if (index >= 0) {
            return list.get(index).setValue(value);
        }
        // Undoes find's encoding: with keys [2, 5, 9], find(7) gives -3 and insertAt becomes 2.
        int insertAt = -(index + 1);
        // A key past the list's capacity goes straight to overflow, where an equal key is
        // replaced.
        if (insertAt >= maxListSize) {
            return overflow.put(key, value);
        }
        // A full list pushes its largest entry into overflow to make room, which keeps every
        // overflow key above the list's keys.
        if (list.size() == maxListSize) {
            Map.Entry<K, V> last = list.remove(maxListSize - 1);
            overflow.put(last.getKey(), last.getValue());
        }
        list.add(insertAt, new AbstractMap.SimpleEntry<>(key, value));
        return null;
    }

    @Override
    public V get(Object key) {
        @SuppressWarnings("unchecked")
        int index = find((K) key);
        // Keys not in the list are looked up in overflow; absent keys give null.
        return index >= 0 ? list.get(index).getValue() : overflow.get(key);
    }

    @Override
    public int size() {
        return list.size() + overflow.size();
    }

    /**
     * Returns a new live view on each call; its size and iteration read this map's current list
     * and overflow.
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new ListThenMapEntrySet(this);
    }

    void makeImmutable() {
        immutable = true;
    }

    private void checkMutable() {
        if (immutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** Binary search of the list: the index of key, or -(insertion point) - 1. */
    private int find(K key) {
        int low = 0;
        int high = list.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int cmp = key.compareTo(list.get(mid).getKey());
            if (cmp == 0) {
                return mid;
            } else if (cmp < 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        // low is where the key would be inserted; adding 1 keeps a miss at index 0 negative.
        return -(low + 1);
    }

    /** Removes the list entry at index, moving the first overflow entry into the list. */
    private V removeListEntryAt(int index) {
        checkMutable();
        V removed = list.remove(index).getValue();
        if (!overflow.isEmpty()) {
            Map.Entry<K, V> first = overflow.pollFirstEntry();
            // The smallest overflow key is larger than every list key, so appending it keeps the
            // list sorted and refills it to full.
            list.add(new AbstractMap.SimpleEntry<>(first.getKey(), first.getValue()));
        }
        return removed;
    }

    static List entryList(ListThenMapSortedMap map) {
        return map.list;
    }

    static Map overflowEntries(ListThenMapSortedMap map) {
        return map.overflow;
    }

    static void checkMutable(ListThenMapSortedMap map) {
        map.checkMutable();
    }

    static Object removeListEntryAt(ListThenMapSortedMap map, int index) {
        return map.removeListEntryAt(index);
    }
}
