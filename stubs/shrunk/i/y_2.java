/* Stand-in declaration for a shrunk androidx helper class whose statics the app calls; called members only. */
package i;

import java.util.Objects;

public final class y_2 {
    private y_2() {
    }

    public static void g(Object value, String message) {
        Objects.requireNonNull(value, message);
    }
}
