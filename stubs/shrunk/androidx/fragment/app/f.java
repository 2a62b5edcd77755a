/* Stand-in declaration for a shrunk androidx fragment controller that BotSettings reads; read fields only. */
package androidx.fragment.app;

public class f {
    public p_2 c;
}
