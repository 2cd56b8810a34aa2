package com.google.android.gms.internal.play_billing;

import java.util.AbstractSet;
import java.util.Iterator;

/** The entry set of a ListThenMapSortedMap: list entries first, then the overflow map's. */
final class ListThenMapEntrySet extends AbstractSet {
    private final ListThenMapSortedMap map;

    ListThenMapEntrySet(ListThenMapSortedMap map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new ListThenMapIterator(map);
    }

    @Override
    public int size() {
        return map.size();
    }
}
