package com.google.android.gms.internal.play_billing;

import java.util.AbstractSet;
import java.util.Iterator;

/** The entry set of a c4_2: list entries first, then the overflow map's. */
final class x3_2 extends AbstractSet {
    private final c4_2 map;

    x3_2(c4_2 map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new y3_2(map, this);
    }

    @Override
    public int size() {
        return map.size();
    }
}
