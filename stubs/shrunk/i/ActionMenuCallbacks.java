/* Stand-in declaration for the shrunk androidx action menu view callbacks that BotSettings reads; read fields only. */
package i;

import h.l_2;

public class ActionMenuCallbacks {
    public l_2 v;
    public o_2 A;
}
