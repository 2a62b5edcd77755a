/*
 * Plain string replacement, every occurrence, case-sensitive.
 */
package app.quantum.util;

import kotlin.text.StringsKt;

/**
 * Every match of oldValue is replaced in one left-to-right pass, so text inserted by newValue is
 * not scanned again.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
