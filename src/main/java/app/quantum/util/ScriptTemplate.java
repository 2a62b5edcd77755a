/*
 * Prepares the multi-line JavaScript templates injected into the WebViews: the common indent
 * and the blank first and last lines are removed.
 */
package app.quantum.util;

import kotlin.text.StringsKt;

public final class ScriptTemplate {
    private ScriptTemplate() {
    }

    public static String prepare(String script) {
        return StringsKt.trimIndent(script);
    }
}
