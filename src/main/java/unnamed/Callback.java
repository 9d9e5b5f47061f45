/*
 * Passing the running attachment lets a callback reach its target, as removeAfter does.
 */
package unnamed;

/**
 * A scheduled call; it receives the attachment that runs it.
 */
public interface Callback {
    void call(Attachment task);
}
