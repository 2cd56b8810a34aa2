package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

/**
 * Iterates the entries of the list first, then those of the backing map.
 */
final class ListThenMapIterator implements Iterator {
    private boolean nextCalledBeforeRemove;
    private Iterator lazyOverflowIterator;
    final ListThenMapSortedMap map;
    private int pos;

    ListThenMapIterator(ListThenMapSortedMap map) {
        this.map = map;
        // -1 means nothing has been returned yet; pos is the list index of the last entry handed
        // out.
        pos = -1;
    }

    private final Iterator overflowIterator() {
        if (lazyOverflowIterator == null) {
            lazyOverflowIterator = ListThenMapSortedMap.overflowEntries(map).entrySet().iterator();
        }
        return lazyOverflowIterator;
    }

    @Override
    public final boolean hasNext() {
        int nextPosition = pos + 1;
        if (nextPosition >= ListThenMapSortedMap.entryList(map).size()) {
            // An empty map ends iteration without creating its iterator.
            if (!ListThenMapSortedMap.overflowEntries(map).isEmpty()) {
                return overflowIterator().hasNext();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object next() {
        nextCalledBeforeRemove = true;
        return ++pos < ListThenMapSortedMap.entryList(map).size() ?
                ListThenMapSortedMap.entryList(map).get(pos) :
                overflowIterator().next();
    }

    @Override
    public final void remove() {
        if (!nextCalledBeforeRemove) {
            throw new IllegalStateException("remove() was called before next()");
        } else {
            nextCalledBeforeRemove = false;
            ListThenMapSortedMap.checkMutable(map);
            if (pos < ListThenMapSortedMap.entryList(map).size()) {
                // Post-decrement passes the current index, then steps pos back so the next call
                // reads that index again.
                ListThenMapSortedMap.removeListEntryAt(map, pos--);
            } else {
                overflowIterator().remove();
            }
        }
    }
}
