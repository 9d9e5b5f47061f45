/*
 * Orders two comparable values with null before any non-null value and identical references equal.
 */
package unnamed;

class NullSafeCompare {

    public static <T extends Comparable<?>> int compareNullSafe(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

}
