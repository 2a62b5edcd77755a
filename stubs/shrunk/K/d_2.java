/* Stand-in declaration for a shrunk androidx helper whose static BotSettings calls per fragment; minimal body. */
package K;

public final class d_2 {
    private d_2() {
    }

    public static void f(Object fragment) {
    }
}
