package unnamed;

/**
 * Marks a serializer that is picked by the declared type of a field.
 */
public interface TypeSerializer {
}
