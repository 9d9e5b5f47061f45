/*
 * Checks four small helpers: a load-path cache keyed by three classes, a JSON string serializer
 * with its null option, a stepped int range iterator and a comparison that puts nulls first.
 */
package unnamed;

import static org.junit.Assert.*;

import com.bumptech.glide.load.engine.LoadPath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class SmallLibsTest {

    @Test
    public void loadPathCacheKeepsPathsByClassTriple() {
        LoadPathCache cache = new LoadPathCache();
        LoadPath<?, ?, ?> path = new LoadPath<>(String.class, Integer.class, Long.class,
                Collections.singletonList(new com.bumptech.glide.load.engine.DecodePath<>(String.class, Integer.class, Long.class,
                        Collections.emptyList(), null, null)), null);
        cache.put(String.class, Integer.class, Long.class, path);
        // The triple stored with null yields a path that isEmptyLoadPath accepts; the swapped
        // triple was never put, so get gives null, which shows that key order matters.
        cache.put(String.class, Integer.class, Double.class, null);

        assertSame(path, cache.get(String.class, Integer.class, Long.class));
        assertFalse(cache.isEmptyLoadPath(path));
        assertTrue(cache.isEmptyLoadPath(cache.get(String.class, Integer.class, Double.class)));
        assertNull(cache.get(Integer.class, String.class, Long.class));
    }

    /**
     * Serializes one value as the String field "name" into a buffer built with the given features
     * and returns what was written.
     */
    private static String write(String value, WriteFeature... features) throws Exception {
        OutputBuffer out = new OutputBuffer(features);
        StringSerializer.instance.write(new SerializerContext(out), value, "name", String.class);
        return out.toString();
    }

    @Test
    public void stringSerializerWritesJsonStringsAndNulls() throws Exception {
        assertEquals("\"a\\\"b\"", write("a\"b"));
        // A null string is written as the JSON literal null unless WriteNullStringAsEmpty turns it
        // into an empty string.
        assertEquals("null", write(null));
        assertEquals("\"\"", write(null, WriteFeature.WriteNullStringAsEmpty));
    }

    private static List<Integer> collect(int start, int end, int step) {
        List<Integer> values = new ArrayList<>();
        IntRangeIterator it = new IntRangeIterator(start, end, step);
        // The 100-value cap stops the loop if an iterator never ends.
        while (it.hasNext() && values.size() < 100) {
            values.add(it.next());
        }
        return values;
    }

    @Test
    public void intRangeStepsUpDownAndStopsAtTheLastReachedValue() {
        assertEquals(List.of(1, 3, 5), collect(1, 5, 2));
        assertEquals(List.of(5, 4, 3), collect(5, 3, -1));
        // The range stops at the last value reached without passing the end: 1, 4, 7, because 10
        // would pass 8; 10, 7, because 4 is below 6; a step pointing away from the end yields
        // nothing.
        assertEquals(List.of(1, 4, 7), collect(1, 8, 3));
        assertEquals(List.of(10, 7), collect(10, 6, -3));
        assertEquals(List.of(), collect(5, 1, 1));
    }

    @Test
    public void nullSafeCompareOrdersNullsFirst() {
        assertEquals(0, NullSafeCompare.compareNullSafe(null, null));
        assertTrue(NullSafeCompare.compareNullSafe(null, "a") < 0);
        assertTrue(NullSafeCompare.compareNullSafe("a", null) > 0);
        assertTrue(NullSafeCompare.compareNullSafe("a", "b") < 0);
    }
}
