package com.google.android.gms.internal.play_billing;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates the entries of the list first, then those of the backing map.
 */
final class y3_2 implements Iterator {
    private boolean b;
    private Iterator c;
    final c4_2 d;
    private int a;

    y3_2(c4_2 backedEntries, x3_2 unused) {
        this.d = backedEntries;
        // -1 means nothing has been returned yet; a is the list index of the last entry handed
        // out.
        a = -1;
    }

    private final Iterator a() {
        if (c == null) {
            c = c4_2.i(d).entrySet().iterator();
        }
        return c;
    }

    @Override
    public final boolean hasNext() {
        int nextPosition = a + 1;
        if (nextPosition >= c4_2.f(d).size()) {
            // An empty map ends iteration without creating its iterator.
            if (!c4_2.i(d).isEmpty()) {
                return a().hasNext();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object next() {
        b = true;
        return (Map.Entry) (++a < c4_2.f(d).size() ?
                c4_2.f(d).get(a) :
                a().next());
    }

    @Override
    public final void remove() {
        if (!b) {
            // Post-decrement passes the current index, then steps a back so the next call reads
            // that index again.
            throw new IllegalStateException("remove() was called before next()");
        } else {
            b = false;
            c4_2.j(d);
            if (a < c4_2.f(d).size()) {
                c4_2.d(d, a--);
            } else {
                a().remove();
            }
        }
    }
}
