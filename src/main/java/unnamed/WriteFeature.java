/*
 * Lists one write option, WriteNullStringAsEmpty.
 */
package unnamed;

public enum WriteFeature {
    WriteNullStringAsEmpty
}
