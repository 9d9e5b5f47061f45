/*
 * Accumulates JSON text in a StringBuilder. writeNull and writeString append tokens, and toString
 * returns everything written so far. The feature set is filled only in the constructor and is only
 * queried after that.
 */
package unnamed;

import java.util.EnumSet;

/**
 * In-memory JSON text with its set of enabled write features.
 */
public class OutputBuffer {
    private final StringBuilder text = new StringBuilder();
    private final EnumSet<WriteFeature> features = EnumSet.noneOf(WriteFeature.class);

    /**
     * A feature passed twice is stored once, because the set holds no duplicates.
     */
    public OutputBuffer(WriteFeature... enabled) {
        for (WriteFeature feature : enabled) {
            features.add(feature);
        }
    }

    public boolean isEnabled(WriteFeature feature) {
        return features.contains(feature);
    }

    public void writeNull() {
        text.append("null");
    }

    /**
     * value must not be null, because length() is called on it; callers write null through
     * writeNull.
     */
    public void writeString(String value) {
        text.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': text.append("\\\""); break;
                case '\\': text.append("\\\\"); break;
                case '\n': text.append("\\n"); break;
                case '\r': text.append("\\r"); break;
                case '\t': text.append("\\t"); break;
                case '\b': text.append("\\b"); break;
                case '\f': text.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        text.append(String.format("\\u%04x", (int) c));
                    } else {
                        text.append(c);
                    }
            }
        }
        text.append('"');
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
