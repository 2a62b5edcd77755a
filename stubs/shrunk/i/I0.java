/* Stand-in declaration for a shrunk androidx menu hover listener that BotSettings implements; called members only. */
package i;

import android.view.MenuItem;
import h.n_2;
import h.p_2;

public interface I0 {
    void i(n_2 menu, MenuItem item);

    void p(n_2 menu, p_2 item);
}
