/*
 * Substring helpers for reply parsing and stored status texts.
 */
package app.quantum.util;

import kotlin.text.StringsKt;

public final class StringHelper {
    private StringHelper() {
    }

    /** The text after the first delimiter, or the whole text when there is none. */
    public static String substringAfter(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** The first maxLength characters, or the whole text when it is shorter. */
    public static String truncate(String text, int maxLength) {
        return StringsKt.take(text, maxLength);
    }
}
