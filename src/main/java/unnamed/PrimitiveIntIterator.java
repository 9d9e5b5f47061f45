/*
 * Base for int iterators: subclasses supply nextInt and hasNext, and the final next boxes the
 * value from nextInt.
 */
package unnamed;

import java.util.Iterator;

/**
 * An Iterator of ints that hands out unboxed values through nextInt().
 */
public abstract class PrimitiveIntIterator implements Iterator<Integer> {

    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }
}
