/* Stand-in declaration for a shrunk androidx action menu presenter that BotSettings reads; read fields only. */
package i;

import h.n_2;
import h.y_2;

public class l_2 {
    public y_2 e;
    public n_2 c;
}
