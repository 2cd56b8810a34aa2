/*
 * Checks the entry iterator of ListThenMapSortedMap. These tests show the map keeps its smallest
 * keys, up to a capacity, in a sorted list and the rest in an overflow part, and iterates the list
 * first and then the overflow in key order. The tests cover that order, the empty map, remove
 * before next and a second remove (IllegalStateException), removal of an overflow entry mid-walk,
 * and remove on an immutable map (UnsupportedOperationException).
 */
package com.google.android.gms.internal.play_billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ListThenMapIteratorTest {
    private static ListThenMapSortedMap<Integer, String> mapOf(int... keys) {
        // Capacity 2: inserting 4, 1, 3, 2 leaves 1 and 2 in the list and pushes 3 and 4 to the
        // overflow, as the first test asserts.
        ListThenMapSortedMap<Integer, String> map = new ListThenMapSortedMap<>(2);
        for (int key : keys) {
            map.put(key, "v" + key);
        }
        return map;
    }

    private static List<Integer> keys(Iterable<Map.Entry<Integer, String>> entries) {
        List<Integer> keys = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : entries) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    @Test
    public void walksListEntriesThenOverflowEntries() {
        ListThenMapSortedMap<Integer, String> map = mapOf(4, 1, 3, 2);
        // entryList is untyped here, hence the raw cast to read each key.
        assertEquals(List.of(1, 2), ListThenMapSortedMap.entryList(map).stream().map(e -> ((Map.Entry) e).getKey()).toList());
        assertEquals(List.of(1, 2, 3, 4), keys(map.entrySet()));
        // An empty map's iterator has nothing to return.
        assertFalse(mapOf().entrySet().iterator().hasNext());
    }

    @Test
    public void removeTakesOutTheEntryLastReturned() {
        ListThenMapSortedMap<Integer, String> map = mapOf(1, 2, 3, 4);
        Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator();
        // remove is refused until next has returned an entry.
        assertThrows(IllegalStateException.class, it::remove);
        assertEquals(1, (int) it.next().getKey());
        it.remove();
        // One next allows only one remove.
        assertThrows(IllegalStateException.class, it::remove);
        List<Integer> rest = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<Integer, String> entry = it.next();
            rest.add(entry.getKey());
            // Key 4 lies in the overflow part, so this removes through the overflow side while the
            // walk still reports it.
            if (entry.getKey() == 4) {
                it.remove();
            }
        }
        assertEquals(List.of(2, 3, 4), rest);
        assertEquals(List.of(2, 3), keys(map.entrySet()));
    }

    @Test
    public void removeOnAnImmutableMapIsRefused() {
        ListThenMapSortedMap<Integer, String> map = mapOf(1);
        // Once the map is made immutable, iteration still works but removal through the iterator
        // throws.
        map.makeImmutable();
        Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator();
        it.next();
        assertThrows(UnsupportedOperationException.class, it::remove);
    }
}
