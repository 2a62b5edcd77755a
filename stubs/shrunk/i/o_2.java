/* Stand-in declaration for a shrunk androidx menu item click listener type that BotSettings reads; no members are used. */
package i;

public interface o_2 {
}
