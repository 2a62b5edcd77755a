/* Stand-in declaration for a shrunk androidx menu item click listener that BotSettings casts to; read fields only. */
package i;

public class Y0 implements o_2 {
    public Y0 a;
    public b0_2 G;
}
