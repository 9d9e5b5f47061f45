/*
 * Writes one value, given its field name and declared type, through a SerializerContext.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public interface ObjectSerializer {
    void write(SerializerContext serializer, Object object, Object fieldName, Type fieldType) throws IOException;
}
