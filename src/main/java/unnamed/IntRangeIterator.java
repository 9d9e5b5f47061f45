package unnamed;

import java.util.NoSuchElementException;

/**
 * Iterates over an int range with a given step.
 */
public final class IntRangeIterator extends PrimitiveIntIterator {

    private final int step;
    private final int end;
    private int next;
    private boolean hasMore;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        // The last value the range reaches, so a step that skips over end still stops.
        this.end = step > 0 ? end - (end - start) % step : step < 0 ? end + (start - end) % -step : end;
        this.hasMore = step > 0 ? start <= end : start >= end;
        this.next = hasMore ? start : this.end;
    }


    @Override
    public int nextInt() {
        int value = next;
        if (value == end) {
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        } else {
            next += step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

}
