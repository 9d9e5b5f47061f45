/*
 * Carries the OutputBuffer that each ObjectSerializer.write call appends to.
 */
package unnamed;

public class SerializerContext {
    private final OutputBuffer output;

    public SerializerContext(OutputBuffer output) {
        this.output = output;
    }

    public OutputBuffer getOutput() {
        return output;
    }
}
