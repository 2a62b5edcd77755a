/* Stand-in declaration for a shrunk androidx popup entry internal that BotSettings reads; read fields only. */
package h;

public class g_2 {
    public n_2 b;
}
