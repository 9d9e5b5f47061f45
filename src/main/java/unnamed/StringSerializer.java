/*
 * Writes strings as they are. A null string becomes an empty string when WriteNullStringAsEmpty is
 * enabled, or a null otherwise.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class StringSerializer implements ObjectSerializer, TypeSerializer {
    /**
     * Shared instance.
     */
    public static StringSerializer instance = new StringSerializer();

    @Override
    public void write(SerializerContext serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        // A non-string value passed here fails the cast with ClassCastException.
        this.write(serializer, (String)object);
    }

    public void write(SerializerContext serializer, String value) {
        OutputBuffer out = serializer.getOutput();
        if (value == null) {
            if (out.isEnabled(WriteFeature.WriteNullStringAsEmpty)) {
                out.writeString("");
            } else {
                out.writeNull();
            }
        } else {
            out.writeString(value);
        }
    }
}
