/*
 * Removes nestable colour tags from a string and records one colour for each character that
 * remains. setText scans the string once and keeps a stack of open colours, so the innermost tag
 * applies. It must run before getText or colorAt read its results, and -1 marks characters that no
 * tag covers.
 */
package com.calrivio;

import com.badlogic.gdx.utils.IntArray;

/**
 * Inline colour markup in the packages' UBB form: [color=#RRGGBB]text[/color], nestable. The
 * text without markup comes from getText(), and colorAt gives each of its characters' colours.
 */
public class GlyphLayout {
    private String text = "";
    private final IntArray colors = new IntArray();

    public void setText(String raw) {
        StringBuilder sb = new StringBuilder(raw.length());
        IntArray stack = new IntArray();
        colors.clear();
        int i = 0;
        while (i < raw.length()) {
            char ch = raw.charAt(i);
            if (ch == '[') {
                int end = raw.indexOf(']', i);
                if (end != -1) {
                    String tag = raw.substring(i + 1, end);
                    if (tag.equals("/color")) {
                        // A closing tag with nothing open is dropped without effect.
                        if (stack.size > 0)
                            stack.pop();
                        i = end + 1;
                        continue;
                    }
                    // 13 characters is "color=#" plus six hex digits. Any other length, or digits
                    // that are not hex, falls through, and the bracket is kept as ordinary text.
                    if (tag.startsWith("color=#") && tag.length() == 13) {
                        try {
                            stack.add(Integer.parseInt(tag.substring(7), 16));
                            i = end + 1;
                            continue;
                        } catch (NumberFormatException e) {
                            // not a colour: kept as text
                        }
                    }
                }
            }
            sb.append(ch);
            // Example: "[color=#FF0000]ab[/color]c" gives the text "abc" with colours FF0000,
            // FF0000 and -1.
            colors.add(stack.size > 0 ? stack.peek() : -1);
            i++;
        }
        text = sb.toString();
    }

    public String getText() {
        return text;
    }

    /**
     * The 0xRRGGBB colour of the character at index, or defaultColor where no markup applies.
     */
    public int colorAt(int index, int defaultColor) {
        // An index past the recorded text also falls back to the default colour.
        int c = index < colors.size ? colors.get(index) : -1;
        return c == -1 ? defaultColor : c;
    }
}
