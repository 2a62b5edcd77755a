/* Stand-in declaration for a shrunk androidx menu item internal that BotSettings passes on; no members are used. */
package h;

public class p_2 {
}
