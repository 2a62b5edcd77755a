/* Stand-in declaration for a shrunk androidx submenu internal that BotSettings reads; read fields only. */
package h;

public class F_2 extends n_2 {
    public n_2 z;
    public Object A;
}
